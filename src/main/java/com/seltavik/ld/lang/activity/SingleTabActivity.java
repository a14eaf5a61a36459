/*
 * Shows the category list for the chosen language and routes taps: a row opens WordsActivity with
 * that category's index and text plus the selected language's id, code and name, and the floating
 * button opens GameActivity. onCreate verifies the app first, then styles the toolbar title from
 * stored flags and loads the categories. The isNavigating flag blocks further taps once a
 * navigation starts. onResume clears that flag, hides the progress bar and rebuilds the list when
 * the categorySelection preference is 1. The static isInForeground is true between onStart and
 * onStop.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ld.lang.polish.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.turbo.play.CustomTypefaceSpan;
import app.adapter.CategoryListAdapter;
import app.language.AppUtils;
import app.wordlist.Entry;
import app.wordlist.LevelInfo;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleTabActivity  extends HomeActivity{


    public FloatingActionButton gameFab;
    public ListView categoryList;
    public ArrayList<Entry> categories;
    public CategoryListAdapter categoryAdapter;
    public static boolean isInForeground = false;
    public HashMap<String, String> tabLabels;
    public boolean isNavigating = false;

    /**
     * Success listener registered in onResume: it logs the resume, adds a second log line when the
     * update's install status is DOWNLOADED, and changes no state.
     */
    public static void logInAppUpdateResume(AppUpdateInfo updateInfo) {
        System.out.println("InAppUpdate : onResume");
        if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            System.out.println("InAppUpdate : onResume : InstallStatus.DOWNLOADED");
        }
    }

    public SingleTabActivity() {
        super(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Typeface selLangTypeface;
        SpannableStringBuilder categoryString;
        String fontText = "";
        super.onCreate(savedInstanceState);
        AppUtils.verifyApp();
        // An appState of 0 after verifyApp means verification failed; finish plus return skips
        // setContentView and every view and listener set up below.
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_single_tab);
        Toolbar toolbar = findViewById(R.id.custom_toolbar);





        //load the ad layout
        loadAdView(R.id.adViewLayout);

        super.menuHidden = true;


        super.setupDrawer();

        gameFab = findViewById(R.id.fab);

        tabLabels = ActionBarHomeActivity.getLabels();




        showNativeLanguagePrompt();
        checkUpdateTriggers();


        // The title is set up only when a language has been chosen; when the typeface flag is also
        // set, base language ids 45 and 37 get fonts loaded from assets by the names in string
        // resources, and any other id gets Typeface.DEFAULT.
        if (prefs.getBoolean("to_check_language_selected", false)) {
            if (prefs.getBoolean("to_check_ttf_for_base", false)) {

                if (AppUtils.baseLanguageId == 45) {
                    selLangTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.TTF_Punjabi));
                } else if (AppUtils.baseLanguageId == 37) {
                    selLangTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.TTF_Oriya));
                } else {
                    selLangTypeface = Typeface.DEFAULT;
                }
            if (prefs.getBoolean("to_check_language_selected", false)) {

                categoryString = new SpannableStringBuilder(tabLabels.get("lblCategories"));
                // The span runs from 0 to the label's length, so the whole title is drawn in the
                // chosen typeface.
                categoryString.setSpan(new CustomTypefaceSpan(fontText, selLangTypeface), 0, categoryString
                        .length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


                setupToolbar(tabLabels.get("lblCategories"), true, toolbar);
                // This runs after setupToolbar has been given the plain label, so the spanned
                // title is the last one set.
                getSupportActionBar().setTitle(categoryString);
            }


            } else {
                // Without the typeface flag the plain label is used; when no language is selected,
                // setupToolbar is not called at all.
                setupToolbar(tabLabels.get("lblCategories"), true, toolbar);
            }
        }


        categoryList = findViewById(R.id.lv_categories);
        progressBar = findViewById(R.id.progress_bar);

        // Categories are read only when a language name is known; otherwise categoryAdapter stays
        // null and the list is given no adapter, so it shows no rows.
        if (AppUtils.languageName != null) {
            categories = DatabaseHelper.getInstance(this).getCategories(this);
            categoryAdapter = new CategoryListAdapter(categories, this, false, false);
        }
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The first tap sets the flag, so repeated taps before the next screen appears
                // start no second WordsActivity.
                if (!isNavigating) {
                    isNavigating = true;
                    // update the adapter to reflect the new selection
                    categoryAdapter.selectedPosition = position;
                    categoryAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                    LevelInfo selLangInfo = DatabaseHelper.getInstance(
                            SingleTabActivity.this)
                            .getSelectedLanguage();
                    Intent wordsIntent = new Intent(SingleTabActivity.this, WordsActivity.class);
                    // position indexes categories directly because the adapter was built from this
                    // same list.
                    wordsIntent.putExtra("categoryId", categories.get(position).index);
                    wordsIntent.putExtra("categoryName", categories.get(position).text);
                    wordsIntent.putExtra("selLangId", selLangInfo.id);
                    wordsIntent.putExtra("selLangCode", selLangInfo.code);
                    wordsIntent.putExtra("language", selLangInfo.name);

                    startActivity(wordsIntent);
                }
            }
        });


        categoryList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Dragging hides the button and reaching idle shows it again; the fling state
                // matches neither branch, so the button keeps the state the drag left.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    gameFab.hide();
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    gameFab.show();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }
        });

        gameFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               Intent gameIntent = new Intent(SingleTabActivity.this, GameActivity.class);
                // SINGLE_TOP reuses a GameActivity already at the top of the task instead of
                // stacking a second one.
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(gameIntent);


            }
        });

        initHomeScreen();


    }

    @Override
    public void onResume() {

        super.onResume();


        isNavigating = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // A stored 1 makes this resume rebuild the list and its adapter from the database; writing
        // 0 back means the reload happens once each time the value is set, not on every resume.
        if (prefs.getInt("categorySelection", 0) == 1) {
            categories = DatabaseHelper.getInstance(this).getCategories(this);
            categoryAdapter = new CategoryListAdapter(categories, this, false, false);
            categoryList.setAdapter(categoryAdapter);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt("categorySelection", 0);
            prefsEditor.apply();
        }

        // The update check runs only when updateManager exists; a NullPointerException from it is
        // printed, so the resume still completes.
        try {
            if( updateManager != null) {
                updateManager.getAppUpdateInfo().addOnSuccessListener(SingleTabActivity::logInAppUpdateResume);
            }
        }catch (NullPointerException  ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        try {
            AnalyticsTracker.getInstance(this).trackEvent("Home Page");

        } catch (Exception e) {
            e.printStackTrace();
        }
        isInForeground = true;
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
        isInForeground = false;
        super.onStop();
    }
}
