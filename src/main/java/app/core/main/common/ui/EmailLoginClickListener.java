/*
 * Login-choice row that closes its dialog and then starts an email sign-in on the screen that owns
 * the dialog.
 */
package app.core.main.common.ui;

import android.app.Dialog;
import android.content.Intent;

import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;
import com.seltavik.ld.lang.activity.WordDialog;

/**
 * "Sign in with email" row of a login choice dialog (the drawer's or the word dialog's): closes the
 * dialog and opens that screen's email sign-in.
 */
public class EmailLoginClickListener extends DialogChoiceListener {

    public EmailLoginClickListener(ActionBarWithNavigationActivity activity, Intent intent, boolean backPressed, Dialog dialog) {
        // The lambda captures the activity, intent and flag now; it runs only after the dialog is
        // dismissed.
        super(dialog, () -> ActionBarWithNavigationActivity.startLoginFlow(activity, intent, backPressed));
    }

    public EmailLoginClickListener(WordDialog activity, Intent intent, boolean showSignInAlertToast, Dialog dialog) {
        // Same sequence for the word dialog, through WordDialog's own static login-flow method.
        super(dialog, () -> WordDialog.launchLoginFlow(activity, intent, showSignInAlertToast));
    }
}
