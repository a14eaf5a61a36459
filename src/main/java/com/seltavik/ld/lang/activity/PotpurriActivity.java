package com.seltavik.ld.lang.activity;

import android.os.Bundle;

/**
 * Potpourri landing screen (drawer item; the potpourri language picker hands over to it).
 */
public class PotpurriActivity extends ActionBarHomeActivity {

    /** The running instance, null when none is open. */
    public static PotpurriActivity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setTitle(ActionBarHomeActivity.getLabels().get("lblPotpourriTitle"));
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }
}
