/*
 * Completion listener for the email look-up in the link dialog. From the email's sign-in methods
 * it decides whether an account already exists, stores that decision and the in-progress flag on
 * the activity, and only then tells the callback, so the dialog's next step can read both flags.
 */
package app.core.main.common.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;

import java.util.List;

import app.core.main.common.callback.LinkCallback;

/**
 * Answer to the email look-up of the link dialog: an email with sign-in methods has an account
 * (migrate the guest's data to it), one without gets a new account. The dialog then goes on to
 * its second step.
 */
public class LinkAccountListener implements OnCompleteListener<SignInMethodQueryResult> {
    public final ActionBarWithNavigationActivity activity;
    public final LinkCallback callback;

    public LinkAccountListener(ActionBarWithNavigationActivity activity, LinkCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<SignInMethodQueryResult> task) {
        if (task.isSuccessful()) {
            List<String> methods = task.getResult().getSignInMethods();
            // A null or empty list means no account. For example, a list holding one password
            // method gives true.
            boolean accountExists = methods != null && !methods.isEmpty();
            activity.migrateToPrimary = accountExists;
            // Both flags are set only on success; on failure the activity's flags stay as they
            // were.
            activity.linkInProgress = true;
            callback.onEmailChecked(accountExists);
        } else {
            // The exception can be null when the task was cancelled.
            callback.onError(task.getException());
        }
    }
}
