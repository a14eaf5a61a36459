/*
 * Shows the staples screen and keeps two visit counters in shared preferences, one for the rating
 * prompt and one for interstitial ads, each raised once per onCreate. Back navigation and the ad's
 * close callback both go to a home screen chosen by the stored screenWidth: below 600
 * HomePhoneActivity, otherwise SingleTabActivity. Both use CLEAR_TOP with SINGLE_TOP, so a home
 * instance already in the task is reused and the screens above it are cleared. prefs and
 * counterEditor are assigned in onCreate and then reused by onBackPressed and by the ad listener.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ld.lang.polish.R;

import app.language.AppUtils;
import app.ralbelio.AnalyticsTracker;

import java.util.HashMap;

public class StaplesActivity extends ActionBarWithNavigationActivity {

    public SharedPreferences prefs;
    public SharedPreferences.Editor counterEditor;
    public HashMap<String, String> staplesLabels;
    public int quickListCounter;
    /**
     * Copy of the stored interstitial counter as read back in onCreate; onBackPressed compares
     * this copy, not the stored value, against 3.
     */
    public int interstitialCounter = 0;
    public Intent homeIntent;

    public StaplesActivity() {
        super(false);
    }
    /**
     * Chooses between showing an interstitial and going straight home. Example: on the third
     * creation the stored counter goes from 2 to 3. Back pressed while online, with ads not
     * removed and the ad loaded, shows the ad and stores 0. If the ad has not loaded, the stored
     * counter is raised again and home opens at once. Below 3, or offline, or with ads removed,
     * home opens with no ad.
     */
    @Override
    public void onBackPressed() {
        // A missing screenWidth reads as 0 and so picks the phone home screen.
        if (prefs.getInt("screenWidth", 0) < 600) {
            homeIntent = new Intent(StaplesActivity.this, HomePhoneActivity.class);
        } else {
            homeIntent = new Intent(StaplesActivity.this, SingleTabActivity.class);
        }
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //display interstitial ad
        if (AppUtils.isNetworkAvailable(this)) {
            if (!prefs.getBoolean("to_check_remove_ads_inapp", false)) {
                if(interstitialCounter >= 3){

                    try {
                        if(interstitialAd != null){

                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                                counterEditor.putInt("for_staples_interstitial_counter", 0);
                                counterEditor.commit();

                            }
                            else{
                                interstitialCounter = prefs.getInt("for_staples_interstitial_counter", 0);
                                interstitialCounter += 1;
                                counterEditor.putInt("for_staples_interstitial_counter", interstitialCounter);
                                counterEditor.commit();
                                startActivity(homeIntent);
                                finish();
                            }

                        }
                        else{
                            startActivity(homeIntent);
                            finish();
                        }

                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                }
                else{
                    startActivity(homeIntent);
                }
                // This finish runs after every path of the ad check, including straight after
                // show(), so the screen closes while the ad is up; on that path onAdClosed is what
                // opens home.
                finish();
            } else{
                startActivity(homeIntent);
                finish();
            }
        } else{
            startActivity(homeIntent);
            finish();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);


        staplesLabels = ActionBarHomeActivity.getLabels();

        // Same preference file name as TargetLanguageSelectionDialogs opens, so values written by
        // either screen are read by the other.
        prefs = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
        // app rater counter
        quickListCounter=prefs.getInt(" SP_QUICKLIST_APPIRATER_COUNTER", 0);
        counterEditor = prefs.edit();
        // The key keeps its leading space, and every read and write must use exactly this string.
        // apply updates the in-memory values at once, so the read below already sees the
        // incremented count.
        counterEditor.putInt(" SP_QUICKLIST_APPIRATER_COUNTER", ++quickListCounter);
        counterEditor.apply();
        quickListCounter = prefs.getInt(" SP_QUICKLIST_APPIRATER_COUNTER", 0);
        // pref to check the time when to stop appirater
        Long currentDate = AppUtils.getCurrentTime();
        // A missing stop time reads as 0.
        Long stopAppiraterTime = prefs.getLong("day_to_stop_time", 0);
        if (!prefs.getBoolean("dontShowAgain", false)) {

            if (currentDate >= stopAppiraterTime) {
                // Example: the fifth creation turns a stored 4 into 5, so the counter is reset to
                // 0 and the rater is shown; it then takes five more creations to reach the prompt
                // again.
                if (quickListCounter >= 5) {
                    counterEditor.putInt(" SP_QUICKLIST_APPIRATER_COUNTER", 0);
                    counterEditor.putBoolean("show_appriater", true);
                    counterEditor.apply();
                    AppUtils.showAppRater(this);
                }
            }
        }
        //added for interstitial...
        interstitialCounter = prefs.getInt("for_staples_interstitial_counter", 0);
        counterEditor = prefs.edit();
        interstitialCounter = interstitialCounter + 1;
        counterEditor.putInt("for_staples_interstitial_counter", interstitialCounter);
        // commit writes synchronously, unlike the apply used above, and the value read back here
        // feeds both the load check below and onBackPressed.
        counterEditor.commit();
        interstitialCounter = prefs.getInt("for_staples_interstitial_counter", 0);
        if (AppUtils.isNetworkAvailable(this)) {
            // A new ad is loaded only from the third visit, and only when there is none or
            // interstitialAd.isLoaded() is false.
            if (interstitialCounter >= 3) {
                if(interstitialAd==null){
                    interstitialAd = loadInterstitialAd();
                    System.out.println("Interstitial :call for load interstitial ads on null");
                }else if(!interstitialAd.isLoaded()){
                    interstitialAd= loadInterstitialAd();
                    System.out.println("Interstitial :call for load interstitial ads ");
                }else{
                    System.out.println("Interstitial :call for load interstitial ads loaded");
                }
            }else{
                System.out.println("Interstitial : Interstitialcounter :- "+ interstitialCounter);
            }

        }


        //Code of adding Callback
        if (AppUtils.isNetworkAvailable(this)) {
            // The callback is attached only when online and an ad object exists. Its onAdClosed
            // handler opens the home screen and finishes this one.
            if(interstitialAd != null) {
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {



                    @Override
                    public void onAdLeftApplication() { }

                    @Override
                    public void onAdLoaded() { }

                    @Override
                    public void onAdOpened() { }

                    @Override
                    public void onAdFailedToLoad(int errorCode) { }


                    @Override
                    public void onAdClosed() {
                        // Repeats the home-screen choice from onBackPressed, so closing the ad
                        // lands on the same screen that back would have opened.
                        if (prefs.getInt("screenWidth", 0) < 600) {
                            homeIntent = new Intent(StaplesActivity.this, HomePhoneActivity.class);
                        } else {
                            homeIntent = new Intent(StaplesActivity.this, SingleTabActivity.class);
                        }
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(homeIntent);
                        finish();

                    }
                });
            }
        }

        // end for interstitial
        setContentView(R.layout.activity_staples);

        // onResume sets these two flags and calls setupDrawer again before super.onResume.
        super.showSearch = false;

        super.menuHidden = true;
        super.setupDrawer();
        //load the ad layout
        loadAdView(R.id.adViewLayout);

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setupToolbar(staplesLabels.get("lblQuickListIcon"), true, toolbar);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.showSearch = false;
        super.menuHidden = true;
        super.setupDrawer();
        super.onResume();
    }

    @Override
    public void onStart() {
        try {
            // Each start logs a staples_page event; any failure from the tracker is printed and
            // super.onStart still runs.
            AnalyticsTracker.getInstance(this).trackEventWithParam("word",
                    "staples_page", "Staples");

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




}
