/*
 * Binds the restore dialog's restore button to restore. restore queries owned in-app purchases
 * and, on the UI thread, passes a non-empty result to handlePurchases or reports a problem.
 */
package app.language.learning.common.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.seltavik.ld.lang.activity.NewUpgradeActivity;

import app.core.main.common.ui.DialogChoiceListener;

/**
 * Restore button of the restore dialog: closes the dialog and grants the products the store
 * reports as owned.
 */
public class RestoreClickListener extends DialogChoiceListener {

    public RestoreClickListener(NewUpgradeActivity activity, SharedPreferences.Editor editor, SharedPreferences prefs, Dialog dialog) {
        super(dialog, () -> restore(activity));
    }

    public static void restore(NewUpgradeActivity activity) {
        activity.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) ->
                activity.runOnUiThread(() -> {
                    // A failed query, a null list and an empty list are all reported as a purchase
                    // problem, so the user is told nothing was restored.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                        activity.handlePurchases(list);
                    } else {
                        activity.showPurchaseProblem();
                    }
                }));
    }
}
