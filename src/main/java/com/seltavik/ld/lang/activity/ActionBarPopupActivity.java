/*
 * Adds to the base screen only a flag fixed at construction and, for home screens, an update
 * manager created in onCreate. The system creates activities through the no-argument constructor,
 * which makes a non-home screen. A home screen subclass therefore has to pass true from its own
 * constructor.
 */
package com.seltavik.ld.lang.activity;

import android.os.Bundle;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/**
 * Base of the screens with the navigation drawer. A home screen ({@code isHomeScreen}) also gets
 * the Play in-app update manager.
 */
public class ActionBarPopupActivity extends ActionBarHomeActivity {

    public final boolean isHomeScreen;
    public AppUpdateManager updateManager;

    public ActionBarPopupActivity() {
        this(false);
    }

    public ActionBarPopupActivity(boolean isHomeScreen) {
        this.isHomeScreen = isHomeScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has set appContext; the null check keeps a manager that
        // already exists.
        if (isHomeScreen && updateManager == null) {
            updateManager = AppUpdateManagerFactory.create(this);
        }
    }
}
