package app.language.learning.common.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.seltavik.ld.lang.activity.NewUpgradeActivity;

/**
 * Restore button of the restore dialog: closes the dialog and grants the products the store
 * reports as owned.
 */
public class RestoreClickListener implements View.OnClickListener {
    public final NewUpgradeActivity activity;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences prefs;
    public final Dialog dialog;

    public RestoreClickListener(NewUpgradeActivity activity, SharedPreferences.Editor editor, SharedPreferences prefs, Dialog dialog) {
        this.activity = activity;
        this.editor = editor;
        this.prefs = prefs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) ->
                activity.runOnUiThread(() -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                        activity.handlePurchases(list);
                    } else {
                        activity.showPurchaseProblem();
                    }
                }));
    }
}
