/*
 * Prints the result of the purchase screen's billing setup. When the billing service disconnects,
 * it asks NewUpgradeActivity.initBillingClient to connect again.
 */
package app.language.learning.common.listeners;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.seltavik.ld.lang.activity.NewUpgradeActivity;

/**
 * Connection state of the purchase screen's billing client; a lost connection is opened again.
 */
public class BillingConnectionListener implements BillingClientStateListener {
    public final NewUpgradeActivity activity;

    public BillingConnectionListener(NewUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        System.out.println("INAPP BILLING : setup finished : " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }

    @Override
    public void onBillingServiceDisconnected() {
        System.out.println("INAPP BILLING : service disconnected");
        // Once the activity is finishing there is no reconnect, so a closing screen does not open
        // a new connection.
        if (!activity.isFinishing()) {
            NewUpgradeActivity.initBillingClient(activity);
        }
    }
}
