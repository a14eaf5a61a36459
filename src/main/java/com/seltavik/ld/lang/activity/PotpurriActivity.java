/*
 * Checks the app state first, then sends the user to PotpurriLanguageSelection and closes while
 * the BaseLanguageStore prefs file is empty. Otherwise it lists the database categories. A tap
 * opens PotpurriTableActivity with the category's name, English name and id, and the menu item
 * opens the picker with a flag marking that it came from the action bar. activityInstance holds
 * the running screen and is cleared on destroy only by that same instance.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;

import app.adapter.CategoryListAdapter;
import app.language.AppUtils;
import app.language.BaseLanguageStore;
import app.ralbelio.DatabaseHelper;
import app.wordlist.Entry;

/**
 * Potpourri landing screen (drawer item; the potpourri language picker hands over to it): the
 * categories; a tapped category opens its table across the chosen languages, and the action-bar
 * item opens the language picker.
 */
public class PotpurriActivity extends ActionBarHomeActivity {

    /** The running instance, null when none is open. */
    public static PotpurriActivity activityInstance;

    public ArrayList<Entry> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }
        // Nothing chosen yet: the language page stores its default ticks and hands back to this screen.
        if (getSharedPreferences(BaseLanguageStore.PREFS_NAME, MODE_PRIVATE).getAll().isEmpty()) {
            startActivity(new Intent(this, PotpurriLanguageSelection.class));
            finish();
            return;
        }
        // Set only after both early exits, so a screen that finishes during onCreate never becomes
        // the instance.
        activityInstance = this;
        setContentView(R.layout.activity_potpurri);
        loadAdView(R.id.adViewLayout);
        setupToolbar(ActionBarHomeActivity.getLabels().get("lblPotpourriTitle"), true, (Toolbar) findViewById(R.id.custom_toolbar));
        categories = DatabaseHelper.getInstance(this).getCategories(this);
        ListView list = findViewById(R.id.lv_categories);
        list.setAdapter(new CategoryListAdapter(categories, this, false, false));
        list.setOnItemClickListener(this::onCategoryClick);
    }

    /** Opens the table of the tapped category in the languages chosen on the language page. */
    public void onCategoryClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter was built from, so the row and its data
        // stay in step.
        Entry category = categories.get(position);
        Intent intent = new Intent(this, PotpurriTableActivity.class);
        intent.putExtra("categoryName", category.text);
        // category.index serves both as the id extra and as the key for the English-name lookup.
        intent.putExtra("categoryNameEnglish", DatabaseHelper.getInstance(this).getCategoryEnglishName(category.index));
        intent.putExtra("categoryId", category.index);
        intent.putExtra("boolean_to_show_potpurri_language_page", true);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_potpurri, menu);
        menu.findItem(R.id.potpurri_languages).setTitle(ActionBarHomeActivity.getLabels().get("lblSelectLanguage"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.potpurri_languages) {
            Intent intent = new Intent(this, PotpurriLanguageSelection.class);
            intent.putExtra("show_potpurri_language_page_from_actionbar", true);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cleared only while this is still the current instance, so an older screen's destroy does
        // not unset a newer one.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }
}
