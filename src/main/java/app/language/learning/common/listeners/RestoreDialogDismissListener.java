/*
 * When the restore dialog is dismissed, empties the activity's two owned-product lists and sets
 * go_for_purchase to true in preferences.
 */
package app.language.learning.common.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.seltavik.ld.lang.activity.NewUpgradeActivity;

/**
 * Dismiss of the restore dialog: drops the listed products and allows the next purchase.
 */
public class RestoreDialogDismissListener implements DialogInterface.OnDismissListener {
    public final NewUpgradeActivity activity;
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    public RestoreDialogDismissListener(NewUpgradeActivity activity, SharedPreferences.Editor editor, Dialog dialog) {
        this.activity = activity;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (activity.restoredSkus != null) {
            // Emptying the lists here stops the next collectOwned from keeping old entries. Such
            // entries would fill the seven rows and send a new purchase to the restore dialog.
            activity.restoredSkus.clear();
        }
        if (activity.restoredProducts != null) {
            activity.restoredProducts.clear();
        }
        // apply writes the flag in the background without blocking the dismiss.
        editor.putBoolean("go_for_purchase", true).apply();
        dialog.dismiss();
    }
}
