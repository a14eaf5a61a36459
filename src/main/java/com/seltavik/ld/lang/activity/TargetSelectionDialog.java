/*
 * Holds one static flag that is shared across the app, and the private constructor keeps the class
 * from being instantiated.
 */
package com.seltavik.ld.lang.activity;

/**
 * Setting of the target-language selection: when set, the drawer's rate title shows no "!".
 */
public final class TargetSelectionDialog {
    public static boolean stripExclamationMarks = false;

    private TargetSelectionDialog() {
    }
}
