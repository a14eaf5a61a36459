package app.core.main.common.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;

/**
 * "Continue as guest" row of the login choice dialog: closes the dialog and signs in anonymously.
 */
public class GuestLoginClickListener implements View.OnClickListener {
    public final ActionBarWithNavigationActivity activity;
    public final Intent intent;
    public final boolean backPressed;
    public final Dialog dialog;

    public GuestLoginClickListener(ActionBarWithNavigationActivity activity, Intent intent, boolean backPressed, Dialog dialog) {
        this.activity = activity;
        this.intent = intent;
        this.backPressed = backPressed;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.refreshIdToken(intent);
    }
}
