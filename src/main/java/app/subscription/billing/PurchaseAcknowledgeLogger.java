/*
 * Logs the outcome of a purchase acknowledgement and does nothing else with it: no retry and no
 * state change, whatever the response code.
 */
package app.subscription.billing;

import android.util.Log;

import com.seltavik.ld.lang.subscirption.billing.BillingClientLifecycle;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public class PurchaseAcknowledgeLogger implements AcknowledgePurchaseResponseListener {

    public PurchaseAcknowledgeLogger(BillingClientLifecycle billingClientLifecycle) {
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // The response code and debug message go to the BillingLifecycle tag, which is the same
        // tag the buy flow logs under.
        Log.d("BillingLifecycle", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }
}
