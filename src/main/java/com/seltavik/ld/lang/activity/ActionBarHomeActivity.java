/*
 * Shared base and static hub for the app's screens. Static fields hold process-wide state: the
 * label map, the activity in front and flags that other screens read and write. appContext is set
 * in onCreate and onResume and falls back to the application context when that activity is
 * destroyed. Instances add toolbar set-up, back navigation from the up arrow, and banner and
 * interstitial loading that is skipped when the remove-ads preference is set. They also put label
 * text in a base-language font, creating each font once per process and caching it in a static
 * field.
 */
package com.seltavik.ld.lang.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seltavik.ld.lang.polish.R;

import java.util.HashMap;

import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;

/**
 * Base of the app's screens: the label map every screen reads its texts from, the current
 * activity, the toolbar, the banner and interstitial ads, and label texts in the base language's
 * font. It also works as a plain helper object ({@code new ActionBarHomeActivity()}) for
 * {@link #setLabelText(Context, TextView, String)}.
 */
public class ActionBarHomeActivity extends AppCompatActivity {

    // Google's published sample ad units (never pay).
    public static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    // The UI texts by label key (lbl…, msg…), from the labels table of AudioPackageDatabase.
    public static HashMap<String, String> labels;
    // The activity in front (set in onCreate and onResume).
    public static Context appContext;

    public static boolean isFavouriteSyncDone = false;
    public static boolean openedUpgradeFromDrawer = false;
    public static boolean isLoggedIn = false;
    public static boolean isTargetLanguageChanged = false;
    public static boolean openTargetSelection = false;
    public static boolean languageDialogShown = false;

    /**
     * Cached per process, so labels don't re-read the font asset each time.
     */
    private static Typeface punjabiTypeface;
    private static Typeface oriyaTypeface;

    public InterstitialAd interstitialAd;
    public AdView adView;

    public ActionBarHomeActivity() {
    }

    /** The label map; loaded from the database when it is still empty. */
    public static HashMap<String, String> getLabels() {
        // Reloads only while the map is null or empty and some context exists. Before any screen's
        // onCreate, appContext is null and the caller gets an empty map.
        if ((labels == null || labels.isEmpty()) && appContext != null) {
            HashMap<String, String> loaded = AudioPackageDatabase.getInstance(appContext).loadLabels(AppUtils.languageName);
            // A failed load (null) keeps whatever map was there.
            if (loaded != null) {
                labels = loaded;
            }
        }
        // Guarantees a non-null result. Because the stored map stays empty, a later call retries
        // the load once appContext is set. Callers that kept the earlier empty instance keep it,
        // since a successful load replaces the reference.
        if (labels == null) {
            labels = new HashMap<>();
        }
        return labels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate of every subclass, so appContext points at the new screen
        // before the subclass's own set-up continues.
        appContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on resume so that returning to an earlier screen makes it current again.
        appContext = this;
    }

    @Override
    protected void onDestroy() {
        // Resets only if this activity is still the current one, so a newer screen that already
        // set itself is not overwritten; afterwards the static field no longer points at the
        // finished activity.
        if (appContext == this) {
            appContext = getApplicationContext();
        }
        super.onDestroy();
    }

    /** Sets the toolbar as the action bar, with the title and (optionally) the up arrow. */
    public void setupToolbar(String title, boolean showHomeAsUp, Toolbar toolbar) {
        // With a null toolbar the action bar is left as it is.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            // The up arrow and its clickability follow the same flag.
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            actionBar.setHomeButtonEnabled(showHomeAsUp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Loads a banner ad into the container, or hides the container when ads are removed. */
    public void loadAdView(int containerId) {
        View container = findViewById(containerId);
        // A missing id or a container that is not a ViewGroup does nothing.
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ViewGroup adContainer = (ViewGroup) container;
        // The preference is read on every call, so a purchase takes effect the next time a banner
        // is loaded.
        if (adsRemoved()) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        // One AdView is kept per activity and reused across calls.
        if (adView == null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(BANNER_AD_UNIT_ID);
        }
        // A view can have only one parent; without the detach, adding it to another container
        // would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Every call sends a new ad request.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** A new interstitial ad, already asked to load. */
    public InterstitialAd loadInterstitialAd() {
        // Loading is asynchronous, so the ad is not ready when returned; it is not stored in
        // interstitialAd here.
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }

    private boolean adsRemoved() {
        // With the preference absent, the default false means ads are shown.
        return getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE).getBoolean("to_check_remove_ads_inapp", false);
    }

    /**
     * Puts a label on a TextView (or Button/ToggleButton), in the font of the base language when
     * that language needs its own font (Punjabi 45, Oriya 37).
     */
    public void setLabelText(Context context, TextView view, String text) {
        if (view == null) {
            return;
        }
        // A ToggleButton replaces its text with textOn or textOff when its checked state changes,
        // so both are set to the label.
        if (view instanceof android.widget.ToggleButton) {
            android.widget.ToggleButton toggle = (android.widget.ToggleButton) view;
            toggle.setTextOn(text);
            toggle.setTextOff(text);
        }
        view.setText(text);
        // For other base languages, or a null context, the view keeps its current font.
        Typeface typeface = baseLanguageTypeface(context);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    private static Typeface baseLanguageTypeface(Context context) {
        if (context == null) {
            return null;
        }
        if (AppUtils.baseLanguageId == 45) {
            if (punjabiTypeface == null) {
                // Created on first need and then reused for the rest of the process.
                punjabiTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.TTF_Punjabi));
            }
            return punjabiTypeface;
        } else if (AppUtils.baseLanguageId == 37) {
            if (oriyaTypeface == null) {
                oriyaTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.TTF_Oriya));
            }
            return oriyaTypeface;
        }
        return null;
    }
}
