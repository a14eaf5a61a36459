package app.core.main.common.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;

/**
 * "Sign in with email" row of the login choice dialog: closes the dialog and opens the email
 * sign-in screen.
 */
public class EmailLoginClickListener implements View.OnClickListener {
    public final ActionBarWithNavigationActivity activity;
    public final Intent intent;
    public final boolean backPressed;
    public final Dialog dialog;

    public EmailLoginClickListener(ActionBarWithNavigationActivity activity, Intent intent, boolean backPressed, Dialog dialog) {
        this.activity = activity;
        this.intent = intent;
        this.backPressed = backPressed;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ActionBarWithNavigationActivity.startLoginFlow(activity, intent, backPressed);
    }
}
