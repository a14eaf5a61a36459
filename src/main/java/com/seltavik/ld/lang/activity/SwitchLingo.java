package com.seltavik.ld.lang.activity;

import android.os.Bundle;

/**
 * Change of the target or base language (drawer item).
 */
public class SwitchLingo extends ActionBarHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ActionBarHomeActivity.getLabels().get("lblSwitchLanguageIcon"));
    }
}
