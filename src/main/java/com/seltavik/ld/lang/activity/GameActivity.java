package com.seltavik.ld.lang.activity;

import android.os.Bundle;

/**
 * Game menu (drawer item and the home screen's button).
 */
public class GameActivity extends ActionBarHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ActionBarHomeActivity.getLabels().get("lblGameIcon"));
    }
}
