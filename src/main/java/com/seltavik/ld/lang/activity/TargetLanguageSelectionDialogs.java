/*
 * Lets the user pick languages from a two-column grid built from the database for the stored base
 * language name. Rows matching the stored target_language_id, or a name held in
 * TargetLanguageStore, are marked selected, and LanguageComparator then puts the selected rows
 * first. The fromPage extra is handed to the grid adapter together with this activity.
 */
package com.seltavik.ld.lang.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.polish.R;

import app.common.lang.adapter.LanguageGridAdapter;
import app.language.TargetLanguageStore;
import app.language.AppUtils;
import app.wordlist.LevelInfo;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class TargetLanguageSelectionDialogs extends ActionBarHomeActivity {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ArrayList<LevelInfo> languages;
    public TargetLanguageStore targetStore;


    public String from;

    @Override
    public void onBackPressed() {
        // Back finishes this screen through the dispatcher and clears languageDialogShown.
        getOnBackPressedDispatcher().onBackPressed();
        if (languageDialogShown) {
            languageDialogShown = false;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }

        prefs = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The store is loaded before the marking loop below, so contains() answers from the stored
        // names.
        targetStore = new TargetLanguageStore(ActionBarHomeActivity.appContext);
        targetStore.load(ActionBarHomeActivity.appContext);

        // A stored go_to_single_bepro flag is reset to false as soon as this screen opens.
        if (prefs.getBoolean("go_to_single_bepro", false)) {
            prefsEditor.putBoolean("go_to_single_bepro", false).apply();

        }
        from = getIntent().getStringExtra("fromPage");
        if (from == null) {
            from = "";
        }
        // requestWindowFeature has to come before setContentView; Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_native_language);
        RecyclerView languageGrid = findViewById(R.id.Base_list1);
        languages = DatabaseHelper.getInstance(this).getLanguages(this, prefs.getString("base_language_name", null));
        // Removes an entry whose name equals english, ignoring case.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).name.equalsIgnoreCase("english")) {
                languages.remove(i);
            }
        }
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).id == prefs.getInt("target_language_id", 0)) {
                languages.get(i).selected = true;
            }

            //to updated languages of native language list.
            if (targetStore.contains(languages.get(i).name.toUpperCase(Locale.ENGLISH)))
                languages.get(i).selected = true;
        }


        Collections.sort(languages, new LanguageComparator());
        languageGrid.setLayoutManager(new GridLayoutManager(this, 2));
        languageGrid.setAdapter(new LanguageGridAdapter(languages, TargetLanguageSelectionDialogs.this, from));


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        try {
            AnalyticsTracker.getInstance(TargetLanguageSelectionDialogs.this).trackEvent("Base Language Selection Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }


    @Override
    public void onStop() {
        try {
            // ensure the analytics tracker is initialised
            AnalyticsTracker.getInstance(this);
            AnalyticsTracker.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Orders selected rows before unselected ones, then by name. It compares the strings of the
     * two booleans with second before first. When first is selected and second is not,
     * "false".compareTo("true") is negative, so first sorts earlier. Ties fall back to
     * case-sensitive String order of the names.
     */
    public static class LanguageComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            LevelInfo first = (LevelInfo) o1,
                    second = (LevelInfo) o2;
            int result = (String.valueOf(second.selected)).compareTo(String
                    .valueOf(first.selected));
            if (result == 0) {
                return first.name.compareTo(second.name);
            } else {
                return result;
            }
        }
    }
}
