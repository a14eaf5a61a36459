/*
 * Ties a Play Billing client to a lifecycle owner. ON_CREATE builds and connects it, a successful
 * setup queries the owned subscriptions into purchases, and ON_DESTROY ends the connection.
 * Updates reported through onPurchasesUpdated are published both as the current list and as a
 * one-shot event, and each purchased but unacknowledged one is acknowledged. billingClient is null
 * until ON_CREATE, so queryPurchases and acknowledgePurchase need that event first.
 */
package com.seltavik.ld.lang.subscirption.billing;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import app.subscription.billing.PurchaseAcknowledgeLogger;
import app.subscription.view.SingleLiveEvent;

/**
 * Owns the billing client of the subscription screen for the lifetime of its owner: connects on
 * create, ends the connection on destroy, publishes the owned subscriptions (purchases) and each
 * purchase update (purchaseUpdateEvent), and acknowledges new purchases.
 */
public class BillingClientLifecycle implements LifecycleEventObserver, PurchasesUpdatedListener, BillingClientStateListener {

    public final Context context;
    public BillingClient billingClient;
    public final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    /**
     * Fires once per purchase update, while purchases keeps the latest list for observers that
     * attach later.
     */
    public final SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent<>();

    public BillingClientLifecycle(Context context) {
        // Keeping the application context means the client never holds on to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
            // startConnection answers through onBillingSetupFinished or
            // onBillingServiceDisconnected; this object is both listeners.
            if (!billingClient.isReady()) {
                billingClient.startConnection(this);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (billingClient != null && billingClient.isReady()) {
                billingClient.endConnection();
            }
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        Log.d("BillingLifecycle", "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only an OK setup queries; any other code leaves purchases without a value.
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("BillingLifecycle", "onBillingServiceDisconnected");
    }

    public void queryPurchases() {
        // Only subscriptions are queried, and postValue is used because the callback need not run
        // on the main thread.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                purchases.postValue(list);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        Log.d("BillingLifecycle", "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // A cancelled flow or an error code publishes nothing, and neither does an OK result with
        // a null list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            purchases.postValue(list);
            purchaseUpdateEvent.postValue(list);
            for (Purchase purchase : list) {
                // A pending purchase is skipped until a later update reports it as PURCHASED; one
                // already acknowledged is skipped too.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase.getPurchaseToken());
                }
            }
        }
    }

    public void acknowledgePurchase(String purchaseToken) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                new PurchaseAcknowledgeLogger(this));
    }
}
