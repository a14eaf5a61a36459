package com.seltavik.ld.lang.activity;

import android.view.View;

import com.seltavik.ld.lang.polish.R;

/**
 * Tablet home screen opened after the quick list's interstitial: the single-tab home, whose exit
 * overlay is shown while the exit screen is open.
 */
public class HomeTabActivity extends SingleTabActivity {

    public static View overlayView;

    @Override
    public void initHomeScreen() {
        overlayView = findViewById(R.id.overlay_view);
        super.initHomeScreen();
    }

    @Override
    public void onDestroy() {
        if (overlayView != null && overlayView.getContext() == this) {
            overlayView = null;
        }
        super.onDestroy();
    }
}
