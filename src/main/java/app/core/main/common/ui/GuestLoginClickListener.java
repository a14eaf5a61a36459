/*
 * Login-choice row that closes its dialog and then starts an anonymous sign-in, passing the intent
 * to the owning screen's signInAsGuest.
 */
package app.core.main.common.ui;

import android.app.Dialog;
import android.content.Intent;

import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;
import com.seltavik.ld.lang.activity.WordDialog;

/**
 * "Continue as guest" row of a login choice dialog (the drawer's or the word dialog's): closes the
 * dialog and signs in anonymously.
 */
public class GuestLoginClickListener extends DialogChoiceListener {

    public GuestLoginClickListener(ActionBarWithNavigationActivity activity, Intent intent, boolean backPressed, Dialog dialog) {
        // Both constructors lead to the same call and differ only in the type of screen that signs
        // in.
        super(dialog, () -> activity.signInAsGuest(intent));
    }

    public GuestLoginClickListener(WordDialog activity, Intent intent, boolean showSignInAlertToast, Dialog dialog) {
        super(dialog, () -> activity.signInAsGuest(intent));
    }
}
