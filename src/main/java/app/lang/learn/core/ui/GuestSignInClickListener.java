package app.lang.learn.core.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.seltavik.ld.lang.activity.WordDialog;

/**
 * The guest choice of the word dialog's sign-in dialog: closes it and signs in anonymously.
 */
public class GuestSignInClickListener implements View.OnClickListener {
    public final WordDialog activity;
    public final Intent intent;
    public final boolean showSignInAlertToast;
    public final Dialog dialog;

    public GuestSignInClickListener(WordDialog activity, Intent intent, boolean showSignInAlertToast, Dialog dialog) {
        this.activity = activity;
        this.intent = intent;
        this.showSignInAlertToast = showSignInAlertToast;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.openLinkAccountDialog(intent);
    }
}
