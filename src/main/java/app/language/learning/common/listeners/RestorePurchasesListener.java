/*
 * Handles a restore request's purchase query by collecting owned products and showing the restore
 * dialog on the UI thread. collectOwned is shared with PurchaseQueryListener. It appends to two
 * parallel activity lists, restoredSkus and restoredProducts, which grow together, so index i of
 * one matches index i of the other.
 */
package app.language.learning.common.listeners;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.seltavik.ld.lang.activity.NewUpgradeActivity;

import java.util.List;

import app.ralbelio.SubscriptionPlan;

/**
 * Owned products for a restore: lists them in the restore dialog.
 */
public class RestorePurchasesListener implements PurchasesResponseListener {
    /** The restore dialog has seven rows. */
    public static final int MAX_ROWS = 7;

    public final NewUpgradeActivity activity;

    public RestorePurchasesListener(NewUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        activity.runOnUiThread(() -> {
            collectOwned(activity, list);
            NewUpgradeActivity.showRestoreDialog(activity);
        });
    }

    /**
     * Fills restoredSkus and restoredProducts (the shown name: the product row's title, else the
     * sku) with the purchased products of list.
     */
    public static void collectOwned(NewUpgradeActivity activity, List<Purchase> list) {
        if (list == null) {
            return;
        }
        for (Purchase purchase : list) {
            // Pending and any other state than purchased are skipped.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String sku : purchase.getSkus()) {
                // A sku owned through several purchases is listed once. Nothing more is added once
                // seven are listed, so an eighth owned sku is dropped without notice.
                if (activity.restoredSkus.contains(sku) || activity.restoredSkus.size() >= MAX_ROWS) {
                    continue;
                }
                String name = sku;
                if (activity.products != null) {
                    // The loop does not break, so when several rows share the sku with titles, the
                    // last one wins. A sku with no titled row is shown as the sku itself.
                    for (SubscriptionPlan product : activity.products) {
                        if (sku.equals(product.productId) && product.title != null) {
                            name = product.title;
                        }
                    }
                }
                activity.restoredSkus.add(sku);
                activity.restoredProducts.add(name);
            }
        }
    }
}
