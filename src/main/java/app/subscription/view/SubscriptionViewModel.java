/*
 * Keeps the subscription screen's state and moves it between the store, the local table and the
 * plan list. Store purchases arrive through the purchases LiveData: refreshPurchaseDetails copies
 * the newest one into subscription, and onPurchaseCompleted adds an expiry one period later, saves
 * the row and recomputes the card state. The card state strings (purchaseState, restoreState,
 * renewState, cancelState) reach the adapter only through updateCardState, which also hands it
 * plans, so plans should be filled before a state is pushed. Card taps come back through
 * onPlanClicked and leave as buyEvent.
 */
package app.subscription.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.ld.lang.activity.ActionBarHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.SubscriptionPlan;
import app.subscription.entity.SubscriptionEntity;

/**
 * State of the subscription screen: the store purchases, the local subscription row, the card
 * state shown by the plan adapter, and the buy event the screen turns into a billing flow.
 */
public class SubscriptionViewModel {

    public Activity activity;
    public Context context;
    public Context activityContext;
    public List<String> skuList;
    public List<String> productIdList;
    public boolean purchaseDialogShown = false;
    public long currentTimeMillis;
    /** One month, the period the subscription offer names. */
    public long subscriptionPeriodMillis = 30L * 24L * 60L * 60L * 1000L;
    public LiveData<List<Purchase>> purchases;
    public String subscriptionState;
    public String cardMessage;
    /**
     * Starts as an empty entity, so the refresh methods can write its fields without a null check.
     */
    public SubscriptionEntity subscription = new SubscriptionEntity();
    public View loadingProgressBar;
    public View progressLayout;
    public HashMap<String, String> labels;
    public SubscriptionPlanAdapter adapter;
    /** The plan rows; the adapter shows them once the card state is known. */
    public ArrayList<SubscriptionPlan> plans = new ArrayList<>();
    public final SingleLiveEvent<BillingFlowParams> buyEvent = new SingleLiveEvent<>();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SubscriptionViewModel(Activity activity, LiveData<List<Purchase>> purchases, View loadingProgressBar, View progressLayout) {
        this.activity = activity;
        this.context = activity;
        this.activityContext = activity;
        this.purchases = purchases;
        this.loadingProgressBar = loadingProgressBar;
        this.progressLayout = progressLayout;
        // Captured once; getLabels returns an empty map when nothing could be loaded yet.
        this.labels = ActionBarHomeActivity.getLabels();
    }

    /** Works out the card state on the main thread. */
    public void checkSubscriptionStatus() {
        // Posting defers the work until after the current call returns, even when the caller is
        // already on the main thread.
        handler.post(new SubscriptionStatusRunnable(this));
    }

    /**
     * The message and state are stored even while adapter is null, so refreshCardView can push
     * them once an adapter is attached.
     */
    public void updateCardState(String message, String state) {
        cardMessage = message;
        subscriptionState = state;
        if (adapter != null) {
            adapter.cardState = state;
            // Hands over the same list rather than a copy; later edits to plans appear on the next
            // notify.
            adapter.items = plans;
            adapter.notifyDataSetChanged();
        }
    }

    /** Auto-renewing subscriptions can be cancelled; the others can be bought again. */
    public void refreshSubscriptionState() {
        // Any subscription that is not auto-renewing maps to cancelState, including the empty
        // default entity.
        subscriptionState = subscription.autoRenewing ? "renewState" : "cancelState";
    }

    /** Copies the latest store purchase into the subscription. */
    public void refreshPurchaseDetails() {
        // The value is null before the LiveData first emits; both null and empty leave
        // subscription unchanged.
        List<Purchase> list = purchases.getValue();
        if (list == null || list.isEmpty()) {
            return;
        }
        // The last element of the list is taken as the newest purchase.
        Purchase purchase = list.get(list.size() - 1);
        // A purchase with no skus keeps the previously stored sku.
        if (!purchase.getSkus().isEmpty()) {
            subscription.sku = purchase.getSkus().get(0);
        }
        // expiryTime is not touched here; onPurchaseCompleted derives it.
        subscription.purchaseToken = purchase.getPurchaseToken();
        subscription.purchaseTime = purchase.getPurchaseTime();
        subscription.autoRenewing = purchase.isAutoRenewing();
    }

    public void refreshCardView() {
        // Pushes the stored message and state again, for example after refreshSubscriptionState
        // has changed only the state.
        updateCardState(cardMessage, subscriptionState);
    }

    /** Result of reading user_detail/<uid>/subscription_details: a stored subscription can be restored. */
    public void onSubscriptionDetailsLoaded(Task<QuerySnapshot> task) {
        // A failed task, a null result and an empty query all lead to purchaseState; only at least
        // one stored document leads to restoreState.
        if (task.isSuccessful() && task.getResult() != null && !task.getResult().isEmpty()) {
            updateCardState("Subscription already purchased.", "restoreState");
        } else {
            updateCardState("Get complete app unlock and ads free for one month.", "purchaseState");
        }
    }

    /** A tap on a plan card starts the purchase of that plan. */
    public void onPlanClicked(int position) {
        // Drops a position past the end of the list, as can happen when a binding refers to a row
        // of a list that has since shrunk.
        if (adapter == null || adapter.items == null || position >= adapter.items.size()) {
            return;
        }
        SubscriptionPlan plan = adapter.items.get(position);
        if (plan.skuDetails != null) {
            buyEvent.setValue(BillingFlowParams.newBuilder().setSkuDetails(plan.skuDetails).build());
        }
    }

    /** A new purchase: the subscription runs one period from its purchase time and is stored. */
    public void onPurchaseCompleted() {
        // Order matters: purchaseTime must be the new purchase's before the expiry is derived. For
        // example, purchaseTime 1,000 plus 2,592,000,000 (30 days of milliseconds) gives an
        // expiryTime of 2,592,001,000.
        refreshPurchaseDetails();
        subscription.expiryTime = subscription.purchaseTime + subscriptionPeriodMillis;
        AudioPackageDatabase.getInstance(context).saveSubscription(subscription);
        // Recomputes the state from the autoRenewing value just copied in; refreshCardView then
        // pushes it with the unchanged cardMessage.
        refreshSubscriptionState();
        refreshCardView();
    }
}
