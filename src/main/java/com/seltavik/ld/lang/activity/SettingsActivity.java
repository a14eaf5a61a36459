/*
 * Shows the settings layout with a titled toolbar and one purchases row. Its title and the row's
 * text come from the shared labels map.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;
import com.seltavik.ld.lang.subscirption.ui.SubscriptionActivity;

/**
 * Settings (drawer item): the purchases row opens the subscription screen.
 */
public class SettingsActivity extends ActionBarHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The boolean passed here is true, the same as the other drawer screens pass.
        setupToolbar(ActionBarHomeActivity.getLabels().get("lblSettings"), true, findViewById(R.id.custom_toolbar));
        TextView subscription = findViewById(R.id.tv_subscription);
        subscription.setText(ActionBarHomeActivity.getLabels().get("lblSettingPurchased"));
        // Opens the subscription screen on top of settings, and settings stays in the back stack.
        subscription.setOnClickListener(v -> startActivity(new Intent(this, SubscriptionActivity.class)));
    }
}
