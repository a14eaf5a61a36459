package app.language.learning.common.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.seltavik.ld.lang.activity.NewUpgradeActivity;

/**
 * Purchase button of the restore dialog: closes the dialog and starts the purchase of the
 * selected product.
 */
public class PurchaseClickListener implements View.OnClickListener {
    public final NewUpgradeActivity activity;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences prefs;
    public final Dialog dialog;

    public PurchaseClickListener(NewUpgradeActivity activity, SharedPreferences.Editor editor, SharedPreferences prefs, Dialog dialog) {
        this.activity = activity;
        this.editor = editor;
        this.prefs = prefs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        NewUpgradeActivity.requestPurchase(activity, activity.selectedSku, activity.selectedProductId, activity.selectedDetails);
    }
}
