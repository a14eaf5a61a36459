package app.subscription.view;

import android.util.Log;

import com.seltavik.ld.lang.subscirption.billing.BillingClientLifecycle;
import com.seltavik.ld.lang.subscirption.ui.SubscriptionActivity;

import e.a.a.a.f_2;
import e.a.a.a.h_2;

/**
 * Starts the billing flow for the params carried by a buy event.
 */
public class BuyEventObserver implements d.r.q<Object>
{
    public final SubscriptionActivity activity;

    @Override
    public void a(Object event)
    {
        // The cast is unconditional, so any non-null event other than f_2 throws
        // ClassCastException. A null event is ignored.
        f_2 paramsDetails = (f_2) event;
        Log.d("SubscriptionActivity", "buyEvent call for subscriotion purchase.");
        if (null != paramsDetails)
        {
            BillingClientLifecycle billingClientLifecycle = activity.billingClientLifecycle;
            Log.i("BillingLifecycle", "launchBillingFlow: sku: ");
            if (!billingClientLifecycle.billingClient.b())
            {
                Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready");
            }
            h_2 billingResult = billingClientLifecycle.billingClient.c(activity, paramsDetails);
            Log.d("BillingLifecycle", "launchBillingFlow: BillingResponse " + billingResult.a_5 + " " + billingResult.b);
        }
    }

    public BuyEventObserver(final SubscriptionActivity activity)
    {
        this.activity = activity;
    }
}
