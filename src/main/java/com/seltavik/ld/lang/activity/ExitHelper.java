/*
 * Finishes the activity stored in ActionBarHomeActivity.appContext when it is one; when that
 * static holds another kind of context or null, exit does nothing.
 */
package com.seltavik.ld.lang.activity;

import android.app.Activity;

/**
 * Leaves the current screen (the activity in ActionBarHomeActivity.appContext) without saving.
 */
public final class ExitHelper {

    private ExitHelper() {
    }

    public static void exit() {
        if (ActionBarHomeActivity.appContext instanceof Activity) {
            ((Activity) ActionBarHomeActivity.appContext).finish();
        }
    }
}
