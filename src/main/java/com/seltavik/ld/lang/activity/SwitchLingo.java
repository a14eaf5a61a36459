package com.seltavik.ld.lang.activity;

import android.os.Bundle;

/**
 * Change of the target language (drawer item): the target-language grid under its own title.
 */
public class SwitchLingo extends TargetLanguageSelectionDialogs {

    /**
     * Reuses the target-language grid of the parent screen unchanged and only sets the title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title text comes from the labels map under lblSwitchLanguageIcon.
        setTitle(ActionBarHomeActivity.getLabels().get("lblSwitchLanguageIcon"));
    }
}
