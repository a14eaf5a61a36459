/*
 * Receives buy events carrying BillingFlowParams and starts the purchase screen through the
 * billing client held by the subscription activity. The BillingResult from launchBillingFlow is
 * only logged here; it is not returned or acted on.
 */
package app.subscription.view;

import android.util.Log;

import com.seltavik.ld.lang.subscirption.billing.BillingClientLifecycle;
import com.seltavik.ld.lang.subscirption.ui.SubscriptionActivity;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

public class BuyEventObserver implements Observer<Object>
{
    public final SubscriptionActivity activity;

    @Override
    public void onChanged(Object event)
    {
        // The cast is unconditional, so any non-null event other than BillingFlowParams throws
        // ClassCastException. A null event is ignored.
        BillingFlowParams paramsDetails = (BillingFlowParams) event;
        Log.d("SubscriptionActivity", "buyEvent call for subscriotion purchase.");
        if (null != paramsDetails)
        {
            BillingClientLifecycle billingClientLifecycle = activity.billingClientLifecycle;
            Log.i("BillingLifecycle", "launchBillingFlow: sku: ");
            // The readiness check only logs an error, and launchBillingFlow below is called
            // whether or not the client is ready.
            if (!billingClientLifecycle.billingClient.isReady())
            {
                Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready");
            }
            // The activity is passed as the host that the purchase screen is shown over.
            BillingResult billingResult = billingClientLifecycle.billingClient.launchBillingFlow(activity, paramsDetails);
            Log.d("BillingLifecycle", "launchBillingFlow: BillingResponse " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        }
    }

    public BuyEventObserver(final SubscriptionActivity activity)
    {
        this.activity = activity;
    }
}
