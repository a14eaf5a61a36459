/*
 * Observes after-purchase events and, for each one that arrives as a list, tells the activity's
 * purchase handler that a purchase completed.
 */
package app.subscription.view;

import android.util.Log;

import com.seltavik.ld.lang.subscirption.ui.SubscriptionActivity;

import androidx.lifecycle.Observer;

import java.util.List;

public class AfterPurchaseObserver implements Observer<Object>
{
    public final SubscriptionActivity activity;

    @Override
    public void onChanged(Object event)
    {
        // A non-null event that is not a List throws ClassCastException here.
        List<?> paramsDetails = (List<?>) event;
        Log.d("SubscriptionActivity", "AfterPurchaseEvent call for subscriotion purchase benifits.");
        // Any non-null list, even an empty one, counts as a completed purchase; a null event is
        // only logged.
        if (null != paramsDetails)
        {
            activity.purchaseHandler.onPurchaseCompleted();
        }
    }

    public AfterPurchaseObserver(final SubscriptionActivity activity)
    {
        this.activity = activity;
    }
}
