/*
 * Builds the subscription screen from a billing lifecycle tied to this activity, a view model fed
 * by its purchases, and a list of two fixed plans whose titles come from the shared labels map.
 * Buy events from the view model start the purchase flow, and purchase updates run the
 * after-purchase handling. Every new purchases list makes the view model re-check the subscription
 * status.
 */
package com.seltavik.ld.lang.subscirption.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.polish.R;
import com.seltavik.ld.lang.subscirption.billing.BillingClientLifecycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.ralbelio.SubscriptionPlan;

import app.subscription.view.AfterPurchaseObserver;
import app.subscription.view.BuyEventObserver;
import app.subscription.view.SubscriptionPlanAdapter;
import app.subscription.view.SubscriptionViewModel;

/**
 * Subscription screen: the plan cards (the full app and the monthly premium, shown once the view
 * model has worked out the card state), the buy flow through the billing lifecycle.
 */
public class SubscriptionActivity extends AppCompatActivity {

    public BillingClientLifecycle billingClientLifecycle;
    public SubscriptionViewModel purchaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        billingClientLifecycle = new BillingClientLifecycle(this);
        // Registering the observer makes the billing client follow this activity: it connects on
        // create and disconnects on destroy.
        getLifecycle().addObserver(billingClientLifecycle);

        purchaseHandler = new SubscriptionViewModel(this, billingClientLifecycle.purchases,
                findViewById(R.id.subscription_progress_bar), findViewById(R.id.subscription_progress_layout));
        RecyclerView recyclerView = findViewById(R.id.subscription_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SubscriptionPlanAdapter adapter = new SubscriptionPlanAdapter(R.layout.subscription_item, purchaseHandler);
        HashMap<String, String> labels = ActionBarHomeActivity.getLabels();
        // Each plan passes the same string as both of its ids; its title comes from labels, so a
        // missing key gives a null title.
        purchaseHandler.plans = new ArrayList<>(Arrays.asList(
                new SubscriptionPlan("com.seltavik.ld.lang.global_premium", "com.seltavik.ld.lang.global_premium", "Global Premium",
                        labels.get("lblFullAppInappTitle"), null, null, null),
                new SubscriptionPlan("com.seltavik.ld.lang.upgrade_premium", "com.seltavik.ld.lang.upgrade_premium", "Upgrade Premium",
                        labels.get("lblBePro"), "Get complete app unlock and ads free for one month.", null, null)));
        purchaseHandler.adapter = adapter;
        recyclerView.setAdapter(adapter);

        purchaseHandler.buyEvent.observe(this, new BuyEventObserver(this));
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new AfterPurchaseObserver(this));
        // Every posted list, including the one from the first query after setup, re-checks the
        // status.
        billingClientLifecycle.purchases.observe(this, list -> purchaseHandler.checkSubscriptionStatus());
        // Checked once right away, before the billing query has answered.
        purchaseHandler.checkSubscriptionStatus();
    }
}
