/*
 * Handles the owned-purchases query made before buying. On the UI thread it records owned products
 * through RestorePurchasesListener.collectOwned. It then shows the restore dialog if the selected
 * product is among them, and otherwise starts the purchase.
 */
package app.language.learning.common.listeners;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.seltavik.ld.lang.activity.NewUpgradeActivity;

import java.util.List;

/**
 * Owned products before a purchase: a product already owned opens the restore dialog, any other
 * goes to the store's purchase flow.
 */
public class PurchaseQueryListener implements PurchasesResponseListener {
    public final NewUpgradeActivity activity;

    public PurchaseQueryListener(NewUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        activity.runOnUiThread(() -> {
            // collectOwned only appends to restoredSkus; the list is emptied when the restore
            // dialog is dismissed.
            RestorePurchasesListener.collectOwned(activity, list);
            // Either the selected sku or the selected product id being owned leads to the restore
            // dialog instead of a new purchase.
            if (activity.restoredSkus.contains(activity.selectedSku) || activity.restoredSkus.contains(activity.selectedProductId)) {
                NewUpgradeActivity.showRestoreDialog(activity);
            } else {
                NewUpgradeActivity.requestPurchase(activity, activity.selectedSku, activity.selectedProductId, activity.selectedDetails);
            }
        });
    }
}
