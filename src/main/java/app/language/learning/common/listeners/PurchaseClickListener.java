/*
 * Ties the restore dialog's purchase choice to DialogChoiceListener, with an action that starts
 * buying the selected product.
 */
package app.language.learning.common.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.seltavik.ld.lang.activity.NewUpgradeActivity;

import app.core.main.common.ui.DialogChoiceListener;

/**
 * Purchase button of the restore dialog: closes the dialog and starts the purchase of the
 * selected product.
 */
public class PurchaseClickListener extends DialogChoiceListener {

    public PurchaseClickListener(NewUpgradeActivity activity, SharedPreferences.Editor editor, SharedPreferences prefs, Dialog dialog) {
        // The lambda reads the selection fields when the button is pressed, not when the listener
        // is built, so it uses the activity's latest selection.
        super(dialog, () -> NewUpgradeActivity.requestPurchase(activity, activity.selectedSku, activity.selectedProductId, activity.selectedDetails));
    }
}
