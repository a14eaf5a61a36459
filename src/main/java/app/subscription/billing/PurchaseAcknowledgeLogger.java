package app.subscription.billing;

import android.util.Log;

import com.seltavik.ld.lang.subscirption.billing.BillingClientLifecycle;

import e.a.a.a.b;
import e.a.a.a.h_2;

/**
 * Callback that only logs the acknowledge result; the constructor argument is never stored.
 */
public class PurchaseAcknowledgeLogger implements b {

    public PurchaseAcknowledgeLogger(BillingClientLifecycle billingClientLifecycle) {
    }

    @Override
    public void a(h_2 billingResult) {
        Log.d("BillingLifecycle", "acknowledgePurchase: " + billingResult.a_5 + " " + billingResult.b);
    }
}
