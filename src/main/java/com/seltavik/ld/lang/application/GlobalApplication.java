/*
 * Runs before any activity and sets up the app-wide statics and the night mode from prefs.
 */
package com.seltavik.ld.lang.application;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.language.AppUtils;

/** The application: keeps itself and the storage root that uploads go to, and applies the chosen theme. */
public class GlobalApplication extends Application {

    public static GlobalApplication instance;

    // Root of the app's storage bucket; AppUtils.uploadFile puts files under it.
    public static StorageReference storageRoot;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so other code can reach the application context through this static.
        instance = this;
        storageRoot = FirebaseStorage.getInstance().getReference();
        // The pref is named SYSTEMDEFAULT and also defaults to the value SYSTEMDEFAULT, so when
        // nothing is stored the theme follows the system.
        applyTheme(getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE).getString("SYSTEMDEFAULT", "SYSTEMDEFAULT"));
    }

    /** DARKMODE or LIGHTMODE (the pref SYSTEMDEFAULT); any other value follows the system. */
    public static void applyTheme(String theme) {
        // The match ignores case, so "darkmode" turns night mode on, while "" or "AUTO" falls
        // through to MODE_NIGHT_FOLLOW_SYSTEM.
        AppCompatDelegate.setDefaultNightMode(theme.equalsIgnoreCase("DARKMODE") ? AppCompatDelegate.MODE_NIGHT_YES
                : theme.equalsIgnoreCase("LIGHTMODE") ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
