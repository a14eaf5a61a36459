package com.seltavik.ld.lang.subscirption.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.polish.R;
import com.seltavik.ld.lang.subscirption.billing.BillingClientLifecycle;

import java.util.ArrayList;

import app.subscription.view.AfterPurchaseObserver;
import app.subscription.view.BuyEventObserver;
import app.subscription.view.SubscriptionPlanAdapter;
import app.subscription.view.SubscriptionViewModel;

/**
 * Subscription screen: the plan cards, the buy flow through the billing lifecycle, and the card
 * state worked out by the view model.
 */
public class SubscriptionActivity extends AppCompatActivity {

    public BillingClientLifecycle billingClientLifecycle;
    public SubscriptionViewModel purchaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        billingClientLifecycle = new BillingClientLifecycle(this);
        getLifecycle().addObserver(billingClientLifecycle);

        purchaseHandler = new SubscriptionViewModel(this, billingClientLifecycle.purchases,
                findViewById(R.id.subscription_progress_bar), findViewById(R.id.subscription_progress_layout));
        RecyclerView recyclerView = findViewById(R.id.subscription_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SubscriptionPlanAdapter adapter = new SubscriptionPlanAdapter(R.layout.subscription_item, purchaseHandler);
        adapter.items = new ArrayList<>();
        purchaseHandler.adapter = adapter;
        recyclerView.setAdapter(adapter);

        purchaseHandler.buyEvent.observe(this, new BuyEventObserver(this));
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new AfterPurchaseObserver(this));
        billingClientLifecycle.purchases.observe(this, list -> purchaseHandler.checkSubscriptionStatus());
        purchaseHandler.checkSubscriptionStatus();
    }
}
