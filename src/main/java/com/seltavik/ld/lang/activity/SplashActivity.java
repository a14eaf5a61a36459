package com.seltavik.ld.lang.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.language.AppUtils;

/**
 * The launcher. It holds the start-up results that other screens read: the languages with an
 * audio update and the pending updates.
 */
public class SplashActivity extends AppCompatActivity {

    // English names of the languages whose audio package has an update (null when not checked).
    public static ArrayList<String> audioUpdateLanguages = new ArrayList<>();
    // Updates found at start-up and not applied yet.
    public static ArrayList<String> pendingUpdates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.verifyApp();
    }
}
