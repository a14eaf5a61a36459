/*
 * Turns the Task result of an email sign-in or credential link into one call on AccountCallback:
 * onSuccess when the task succeeded, onFailure otherwise.
 */
package app.core.main.common.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;

import app.core.main.common.callback.AccountCallback;

/**
 * Result of signing in with email and password, or of linking the guest account to an email
 * credential, handed to the callback.
 */
public class EmailSignInListener implements OnCompleteListener<AuthResult> {
    public final ActionBarWithNavigationActivity activity;
    public final String email;
    public final AccountCallback callback;

    public EmailSignInListener(ActionBarWithNavigationActivity activity, String email, AccountCallback callback) {
        this.activity = activity;
        this.email = email;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        // onFailure receives Task.getException, which is null for a cancelled task. Callbacks must
        // accept a null exception.
        if (task.isSuccessful()) {
            callback.onSuccess();
        } else {
            callback.onFailure(task.getException());
        }
    }
}
