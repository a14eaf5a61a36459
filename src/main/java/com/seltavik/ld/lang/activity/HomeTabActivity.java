/*
 * Adds to SingleTabActivity a static handle to the overlay view. It is looked up before the base
 * home setup runs and released on destroy only if it still belongs to this instance.
 */
package com.seltavik.ld.lang.activity;

import android.view.View;

import com.seltavik.ld.lang.polish.R;

/**
 * Tablet home screen: the single-tab home with an exit overlay, shown while the exit screen is
 * open.
 */
public class HomeTabActivity extends SingleTabActivity {

    public static View overlayView;

    @Override
    public void initHomeScreen() {
        // Looked up first so that overlayView is already set while super.initHomeScreen runs.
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
