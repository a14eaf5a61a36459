/*
 * Decides which subscription card to show, then hides the progress indicators. It branches on
 * whether the store's purchase list is non-empty and whether the local subscription table is
 * empty. A purchase without a local record gives the restore card, and a purchase with a record
 * gets a local renewal check. Neither leads to a Firestore fetch or the plain purchase offer. A
 * record without a purchase is looked up through AppUtils to detect account hold. Results go into
 * shared view model fields and out through updateCardState or the refresh methods, and having no
 * network ends in an alert that closes the activity.
 */
package app.subscription.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.google.firebase.auth.FirebaseAuth;

import app.language.AppUtils;
import app.subscription.entity.SubscriptionEntity;
import app.ralbelio.AudioPackageDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

public class SubscriptionStatusRunnable implements Runnable
{
    /**
     * This runnable reads and writes the view model's fields directly, so its effects are shared
     * with the rest of the view model.
     */
    public final SubscriptionViewModel viewModel;

    @Override
    public void run() {
        Log.d("Handler", "Running Handler");
        // Captured once; the expiry comparison below uses this snapshot rather than reading the
        // clock again.
        viewModel.currentTimeMillis = System.currentTimeMillis();
        Log.i("SubscriptionViewModel", "setCardView: system current time in millis = " + viewModel.currentTimeMillis);
        // purchases is LiveData, and a null value or an empty list both count as no active
        // purchase.
        if (viewModel.purchases.getValue() != null && viewModel.purchases.getValue().size() > 0) {
            Log.d("SubscriptionViewModel", "currentStatusOfSubs: Subscription purchased.");
            // The store has a purchase but nothing is stored locally, so the restore card is
            // shown.
            if (AudioPackageDatabase.getInstance(viewModel.activityContext).isSubscriptionTableEmpty()) {
                Log.d("SubscriptionViewModel", "currentStatusOfSubs: when user uninstall their app and again install app under subscription period");
                viewModel.subscriptionState = "restoreState";
                viewModel.updateCardState("Subscription already purchased.", viewModel.subscriptionState);
            } else {
                SubscriptionEntity subscription = AudioPackageDatabase.getInstance(viewModel.activityContext).getSubscription();
                // Only the expiry time is copied here; the rest of viewModel.subscription is left
                // as it was, and the object must already be non-null.
                viewModel.subscription.expiryTime = subscription.expiryTime;
                Log.d("SubscriptionViewModel", "currentStatusOfSubs: subscrption table is not empty, now check user in auto renew state or cancel state. expire time :- " +
                            subscription.expiryTime);
                if (!AudioPackageDatabase.getInstance(viewModel.activityContext).isSubscriptionTableEmpty()) {
                    SubscriptionEntity savedSubscription = AudioPackageDatabase.getInstance(viewModel.activityContext).getSubscription();
                    // Past the stored expiry, a lookup through AppUtils decides whether the
                    // subscription renewed.
                    if (viewModel.currentTimeMillis > savedSubscription.expiryTime) {
                        SubscriptionPurchase billingParamsDetails = AppUtils.getSubscriptionDetails(savedSubscription , viewModel.activityContext);
                        Log.i("SubscriptionViewModel", "getPurchaseTime : New purchase time for autoRenews state :- " +
                                (savedSubscription.purchaseTime + viewModel.subscriptionPeriodMillis));
                        if(billingParamsDetails != null){
                            // Play still reports it: renewed for one more period, stored.
                            savedSubscription.purchaseTime = savedSubscription.purchaseTime + viewModel.subscriptionPeriodMillis;
                            // Expiry is one period after the new purchase time. With purchaseTime
                            // 1000 and a period of 500, purchaseTime becomes 1500 and expiryTime
                            // becomes 2000.
                            savedSubscription.expiryTime = savedSubscription.purchaseTime + viewModel.subscriptionPeriodMillis;
                            AudioPackageDatabase.getInstance(viewModel.activityContext).saveSubscription(savedSubscription);
                            viewModel.subscription.expiryTime = savedSubscription.expiryTime;
                            viewModel.subscription.autoRenewing = true;
                        } else {
                            // Not renewed: the card offers to subscribe again.
                            viewModel.subscription.autoRenewing = false;
                        }
                    } else {
                        Log.i("SubscriptionViewModel", "getPurchaseTime : previous purchase time :- " + savedSubscription.expiryTime);
                    }
                }
                // Runs after expiry and autoRenewing are updated above, whether or not the
                // subscription had expired.
                viewModel.refreshSubscriptionState();
                viewModel.refreshPurchaseDetails();
                viewModel.refreshCardView();
            }
        } else {
            Log.d("SubscriptionViewModel", "currentStatusOfSubs : No subscription purchased.");
            // Neither a store purchase nor a local record exists.
            if (AudioPackageDatabase.getInstance(viewModel.activityContext).isSubscriptionTableEmpty()) {
                Log.i("SubscriptionViewModel", "user unintall their app or clean their app data , when user under account hold state.that\n" +
                        "time we have no subcription infrom that store in local userdb");
                // With no current user, or an anonymous one, nothing is fetched and the plain
                // purchase offer is shown.
                if (FirebaseAuth.getInstance().getCurrentUser() == null || FirebaseAuth.getInstance().getCurrentUser().isAnonymous()) {
                    Log.i("SubscriptionViewModel", "currentStatusOfSubs : subscriptionTable is empty. subscription msg :-Get complete app unlock and ads free for one month.");
                    viewModel.updateCardState("Get complete app unlock and ads free for one month.", "purchaseState");
                } else {
                    // Shown while the Firestore read starts.
                    viewModel.loadingProgressBar.setVisibility(View.VISIBLE);
                    final FirebaseFirestore ref = FirebaseFirestore.getInstance();
                    if (AppUtils.checkNetwork(viewModel.activityContext, false, null)) {
                        // Reads user_detail/{uid}/subscription_details with a listener tied to the
                        // activity, which is removed when that activity stops. activityContext
                        // must therefore be an Activity, and onSubscriptionDetailsLoaded handles
                        // the result.
                        ref.collection("user_detail").document(FirebaseAuth.getInstance().getCurrentUser().getUid()).collection("subscription_details").get().addOnCompleteListener((Activity) viewModel.activityContext , result -> viewModel.onSubscriptionDetailsLoaded(result));
                    } else {
                        viewModel.loadingProgressBar.setVisibility(View.GONE);
                        // With no network, a non-cancelable alert appears, and its ok button
                        // cancels the alert and finishes the activity.
                        new AlertDialog.Builder(viewModel.activityContext).setMessage(viewModel.labels.get("msgInternetErrorAlert")).setPositiveButton("ok",
                                new FinishActivityAlertListener(viewModel)).setCancelable(false).show();
                    }
                    viewModel.loadingProgressBar.setVisibility(View.GONE);
                }

            } else {
                // first check is there any internet connection is available or not?
                if (AppUtils.checkNetwork(viewModel.activityContext, false, null)) {
                    // Replaces the whole viewModel.subscription object with the stored record,
                    // unlike the expiry-only copy in the purchased branch.
                    viewModel.subscription = AudioPackageDatabase.getInstance(viewModel.activityContext).getSubscription();
                    Log.i("SubscriptionViewModel", "currentStatusOfSubs: subscription is autoRenew detail get from db :- " + viewModel.subscription.autoRenewing);
                    if (AppUtils.getSubscriptionDetails(viewModel.subscription , viewModel.activityContext) != null) {
                        // Known to Play but not among the store's purchases: on account hold.
                        viewModel.updateCardState(viewModel.cardMessage, "accountHoldState");
                    } else {
                        // The stored subscription, as it was last seen.
                        viewModel.refreshSubscriptionState();
                        viewModel.refreshCardView();
                    }
                } else {
                    viewModel.loadingProgressBar.setVisibility(View.GONE);
                    // Same handling for no network as on the Firestore path, with
                    // FinishActivityListener finishing the activity.
                    new AlertDialog.Builder(viewModel.activityContext).setMessage(viewModel.labels.get("msgInternetErrorAlert")).setPositiveButton("ok",
                            new FinishActivityListener(viewModel)).setCancelable(false).show();
                }
            }
        }
        // Reached after every branch, so both progress views end hidden whichever path ran.
        viewModel.progressLayout.setVisibility(View.GONE);
        viewModel.loadingProgressBar.setVisibility(View.GONE);
    }

    public SubscriptionStatusRunnable(SubscriptionViewModel viewModel)
    {
        this.viewModel = viewModel;
    }
}
