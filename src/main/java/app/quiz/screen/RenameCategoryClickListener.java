/*
 * Save handler for a rename-category dialog. It strips line breaks from the typed name; if
 * anything is left, it writes the name to the user_staple_category row, saves it, moves the items
 * filed under the old name, rebuilds the fragment's category list and closes the dialog. An empty
 * name shows a toast instead and leaves the dialog open.
 */
package app.quiz.screen;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.seltavik.ld.lang.fragment.StaplesPhoneFragment;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import app.ralbelio.AudioPackageDatabase;

public class RenameCategoryClickListener implements View.OnClickListener {
    public final StaplesPhoneFragment fragment;
    public final TextInputEditText categoryInput;
    public final int categoryId;
    public final String oldName;
    public final Dialog dialog;

    public RenameCategoryClickListener(final StaplesPhoneFragment fragment, final TextInputEditText categoryInput, final int categoryId, final String oldName, final Dialog dialog) {
        this.fragment = fragment;
        this.categoryInput = categoryInput;
        this.categoryId = categoryId;
        this.oldName = oldName;
        this.dialog = dialog;
    }

    public void onClick(final View view) {
        final String input = this.categoryInput.getText().toString();
        System.out.println("Staple new category name :- " + input);
        // Runs of carriage returns and line feeds are removed anywhere in the text, so
        // "Food\nItems" becomes "FoodItems"; other whitespace is kept.
        final String newName = input.replaceAll("[\\\r\\\n]+", "");
        // Only a non-empty result is saved.
        if (!newName.equalsIgnoreCase("")) {
            // The instance is obtained before the shared database handle is used.
            AudioPackageDatabase.getInstance(this.fragment.activity);
            final ContentValues values = new ContentValues();
            values.put("cat_name", newName);
            try {
                // The row is matched by categoryId written into the where clause; a failed update
                // is only printed, and the remaining steps still run.
                AudioPackageDatabase.database.update("user_staple_category", values, "cat_id = " + this.categoryId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AudioPackageDatabase.getInstance(this.fragment.activity).saveCategory(newName);
            // Items are looked up by the old category name and each is re-tagged with the new
            // name.
            final ArrayList<Integer> categoryItemIds = AudioPackageDatabase.getInstance(this.fragment.activity).getCategoryItemIds(this.oldName);
            for (int i = 0; i < categoryItemIds.size(); ++i) {
                AudioPackageDatabase.getInstance(this.fragment.activity).updateItemCategory(categoryItemIds.get(i), newName);
            }
            // The old list is emptied and then replaced by a new one reloaded from the user
            // categories.
            if (!this.fragment.categories.isEmpty()) {
                this.fragment.categories.clear();
            }
            this.fragment.categories = new ArrayList<>();
            this.fragment.categories.addAll(AudioPackageDatabase.getInstance(this.fragment.activity).getUserStapleCategories());
            // User categories are reversed when there are more than one, and the default
            // categories are then appended, so user categories come first.
            if (this.fragment.categories.size() > 1) {
                this.fragment.reverseList(this.fragment.categories);
            }
            this.fragment.categories.addAll(this.fragment.defaultCategories);
            // The fragment is given the rebuilt list before the dialog closes.
            this.fragment.setCategories(this.fragment.categories);
            this.dialog.dismiss();
        } else {
            // The toast text comes from the fragment's labels map, and the dialog stays open for
            // another try.
            Toast.makeText(this.fragment.activity, this.fragment.labels.get("msgEnterCarName"), Toast.LENGTH_LONG).show();
        }
    }
}
