/*
 * Builds one list of strings in which the user categories from AudioPackageDatabase come first,
 * reversed, followed by the words of the staple ids from DatabaseHelper. The count of default
 * entries marks where the user entries end. The long-press handler relies on that boundary, and
 * the rename dialog then looks up the category id by its name. setCategories keeps the list and
 * attaches an adapter to it.
 */
package com.seltavik.ld.lang.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import app.quiz.screen.RenameCategoryClickListener;
import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.DatabaseHelper;
import app.wordlist.WordCard;

/**
 * The quick list's categories: the user's own staple categories, newest first, followed by the
 * default ones, the built-in staple words (in the base language). A long press on a user category
 * renames it.
 */
public class StaplesPhoneFragment extends Fragment {
    public Activity activity;
    public HashMap<String, String> labels;
    public ArrayList<String> categories = new ArrayList<>();
    /**
     * Its size is the count of trailing entries that cannot be renamed.
     */
    public Collection<String> defaultCategories = new ArrayList<>();
    public ListView categoryList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity and labels are captured at attach, before onViewCreated uses them
        // for the database and dialog.
        this.activity = getActivity();
        this.labels = ActionBarHomeActivity.getLabels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_staples_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.categoryList = view.findViewById(R.id.lv_staple_categories);
        // The staple ids resolve to word cards, and only each card's word text is kept as a
        // category name.
        for (WordCard word : DatabaseHelper.getInstance(activity).getWordCardsByIds(activity, DatabaseHelper.getInstance(activity).getStaplesList())) {
            this.defaultCategories.add(word.word);
        }
        this.categories.addAll(AudioPackageDatabase.getInstance(activity).getUserStapleCategories());
        // The reversal touches only the user part, since the defaults are appended afterwards in
        // their own order.
        reverseList(this.categories);
        this.categories.addAll(this.defaultCategories);
        setCategories(this.categories);
        this.categoryList.setOnItemLongClickListener((parent, item, position, id) -> {
            // User categories fill positions 0 to size-defaults-1; for example, with 3 user and 5
            // default entries, positions 3 to 7 return false, and the long press is left
            // unhandled.
            if (position >= this.categories.size() - this.defaultCategories.size()) {
                return false;
            }
            showRenameDialog(this.categories.get(position));
            return true;
        });
    }

    /** The rename dialog of a user category; RenameCategoryClickListener confirms it. */
    public void showRenameDialog(String name) {
        Dialog dialog = new Dialog(this.activity);
        dialog.setContentView(R.layout.dialog_rename_category);
        TextInputEditText input = dialog.findViewById(R.id.et_category_name);
        input.setText(name);
        Button rename = dialog.findViewById(R.id.btn_rename);
        rename.setText(this.labels.get("lblOk"));
        // The id is looked up by name, and if two categories share a name, the first row of the
        // query decides.
        int categoryId = (int) DatabaseUtils.longForQuery(AudioPackageDatabase.database,
                "select cat_id from user_staple_category where cat_name = ?", new String[]{name});
        // The listener receives the old name and id together with the field that holds the new
        // name.
        rename.setOnClickListener(new RenameCategoryClickListener(this, input, categoryId, name, dialog));
        dialog.show();
    }

    /**
     * Reverses the list in place.
     */
    public void reverseList(ArrayList<String> list) {
        Collections.reverse(list);
    }

    /**
     * Keeps the given categories and shows them in the list.
     */
    public void setCategories(ArrayList<String> categories) {
        // The given list becomes this.categories, so the long-press boundary is measured on it.
        this.categories = categories;
        // When the view or activity is missing, the list is kept but no adapter is set.
        if (this.categoryList != null && this.activity != null) {
            this.categoryList.setAdapter(new ArrayAdapter<>(this.activity, android.R.layout.simple_list_item_1, categories));
        }
    }
}
