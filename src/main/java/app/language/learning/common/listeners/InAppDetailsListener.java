/*
 * Receives product details from the billing library. On the UI thread it has the activity build
 * rows from them or fall back to default rows, and then show them.
 */
package app.language.learning.common.listeners;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seltavik.ld.lang.activity.NewUpgradeActivity;

import java.util.List;

/**
 * Store details of the products: the rows with store prices, or, when the store gives none, the
 * rows with approximate prices.
 */
public class InAppDetailsListener implements SkuDetailsResponseListener {
    public final NewUpgradeActivity activity;

    public InAppDetailsListener(NewUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // All view work is posted to the UI thread, since the response may arrive on another
        // thread. A finishing activity is skipped entirely.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            // An error code, a null list and an empty list all take the default path, so
            // showProducts runs in every case that reaches it.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                activity.buildProducts(list);
            } else {
                activity.createDefaultProducts();
            }
            activity.showProducts();
        });
    }
}
