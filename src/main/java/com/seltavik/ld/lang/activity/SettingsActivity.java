package com.seltavik.ld.lang.activity;

import android.os.Bundle;

/**
 * Settings (drawer item).
 */
public class SettingsActivity extends ActionBarHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ActionBarHomeActivity.getLabels().get("lblSettings"));
    }
}
