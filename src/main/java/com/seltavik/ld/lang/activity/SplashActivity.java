/*
 * Does all its work in one onCreate and then always finishes, so the splash never stays in the
 * back stack. The cloud version checks are asynchronous and keep adding to audioUpdateLanguages
 * after the home screen has already started.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.DatabaseHelper;
import app.wordlist.Pair;

/**
 * The launcher and the app's start: opens the databases (seeded on first use), stores the screen
 * width (smallest width in dp) and, on the first start, the default languages (base English,
 * target Polish; the home screen then asks for the native language), loads the static language
 * state and the labels, reads (signed in) which installed audio packages the cloud has a newer
 * version of, and opens the phone home, or the tablet home when the stored screenWidth
 * is 600 dp or more. The launch extras (word of the day, notification) go on to the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    // English names of the installed languages whose audio package has an update: filled at the start
    // when signed in (null once the update dialog has taken them).
    public static ArrayList<String> audioUpdateLanguages = new ArrayList<>();
    // Updates found at start-up and not applied yet: the audio packages still in the download queue.
    public static ArrayList<String> pendingUpdates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHelper database = DatabaseHelper.getInstance(this);
        // Replaced on every start with the queue as it is stored in the package database.
        pendingUpdates = AudioPackageDatabase.getInstance(this).getDownloadQueue();
        // A fresh list for each start, and the local alias lets the asynchronous listeners below
        // keep filling the same list.
        final ArrayList<String> updates = audioUpdateLanguages = new ArrayList<>();
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            for (Pair installed : AudioPackageDatabase.getInstance(this).getInstalledVersions()) {
                DownloadPackageService.cloudVersion(installed.key).addOnCompleteListener(task -> {
                    // The installed version is stored as a string and parsed for the comparison;
                    // for example, a cloud version of 3 against an installed "2" marks the
                    // language for update, and an equal version does not.
                    if (task.isSuccessful() && task.getResult().getLong("version") > Long.parseLong(installed.value)) {
                        updates.add(installed.key);
                    }
                });
            }
        }
        SharedPreferences prefs = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The width is written only once, on the first start, so later configuration changes do
        // not alter the choice of layout.
        if (!prefs.contains("screenWidth")) {
            editor.putInt("screenWidth", getResources().getConfiguration().smallestScreenWidthDp);
        }
        // The defaults apply only while no language has been chosen, and a stored choice is never
        // overwritten.
        if (prefs.getString("base_language_name", null) == null) {
            editor.putString("base_language_name", "English").putInt("base_language_id", database.getLanguageId("English"));
        }
        if (prefs.getString("target_language_name", null) == null) {
            editor.putString("target_language_name", "Polish").putInt("target_language_id", database.getLanguageId("Polish"));
        }
        // commit is synchronous, so the defaults are already in prefs when updateLanguageSettings
        // reads them on the next line.
        editor.commit();
        AppUtils.updateLanguageSettings(prefs);
        AppUtils.verifyApp();
        // In any state other than 1, the splash just finishes and opens no screen.
        if (AppUtils.appState == 1) {
            // For example, 600 or 720 dp opens SingleTabActivity and 411 dp opens
            // HomePhoneActivity; a missing value reads as 0, which opens the phone screen.
            Class<?> home = prefs.getInt("screenWidth", 0) >= 600 ? SingleTabActivity.class : HomePhoneActivity.class;
            // Copies all of the launch intent's extras onto the home intent.
            startActivity(new Intent(this, home).putExtras(getIntent()));
        }
        finish();
    }
}
