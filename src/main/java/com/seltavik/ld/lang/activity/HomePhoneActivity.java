/*
 * Phone variant of HomeActivity, built with super(true). onCreate checks the app state, builds the
 * layout, banner, drawer and toolbar, and adds the category fragment only on a fresh start. The
 * fragment reports taps through CategoryListener, and onCategorySelected opens WordsActivity with
 * the same selected-language extras the fragment received. overlayView is a static that is cleared
 * in onDestroy only by the instance that set it.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seltavik.ld.lang.polish.R;

import app.language.AppUtils;
import app.listener.CategoryListener;
import app.quiz.screen.CategoryFragment;
import app.ralbelio.DatabaseHelper;
import app.wordlist.LevelInfo;

/**
 * Phone home screen: the drawer, the banner and the category list (CategoryFragment). A tapped
 * category opens its words.
 */
public class HomePhoneActivity extends HomeActivity implements CategoryListener {

    /** Shown over the screen while the exit screen is open (see HomeActivity.onBackPressed). */
    public static View overlayView;
    public AdManager adManager;

    public HomePhoneActivity() {
        super(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.verifyApp();
        // An appState of 0 ends the screen before any layout is set.
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_home_phone);
        loadAdView(R.id.adViewLayout);
        adManager = new AdManager(this);
        menuHidden = true;
        setupDrawer();
        setupToolbar(ActionBarHomeActivity.getLabels().get("lblCategories"), true, findViewById(R.id.custom_toolbar));
        overlayView = findViewById(R.id.overlay_view);
        showNativeLanguagePrompt();
        checkUpdateTriggers();
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            LevelInfo language = DatabaseHelper.getInstance(this).getSelectedLanguage();
            Bundle args = new Bundle();
            args.putBoolean("isParent", false);
            // With no selected language, the fragment gets only isParent.
            if (language != null) {
                args.putInt("selLangId", language.id);
                args.putString("selLangCode", language.code);
                args.putString("language", language.name);
            }
            CategoryFragment fragment = new CategoryFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.category_container, fragment).commit();
        }
        initHomeScreen();
    }

    @Override
    public void onCategorySelected(int categoryId, String categoryName) {
        LevelInfo language = DatabaseHelper.getInstance(this).getSelectedLanguage();
        Intent intent = new Intent(this, WordsActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        if (language != null) {
            intent.putExtra("selLangId", language.id);
            intent.putExtra("selLangCode", language.code);
            intent.putExtra("language", language.name);
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The static is cleared only while it still points to this instance's view, so a newer
        // instance's view survives an older one's destroy.
        if (overlayView != null && overlayView.getContext() == this) {
            overlayView = null;
        }
        super.onDestroy();
    }

    /** Pauses the banner while the category list is dragged and resumes it when it settles. */
    public static class AdManager {
        public final ActionBarHomeActivity activity;

        public AdManager(ActionBarHomeActivity activity) {
            this.activity = activity;
        }

        public void pauseAds() {
            // Both calls do nothing when the activity has no adView.
            if (activity.adView != null) {
                activity.adView.pause();
            }
        }

        public void resumeAds() {
            if (activity.adView != null) {
                activity.adView.resume();
            }
        }
    }
}
