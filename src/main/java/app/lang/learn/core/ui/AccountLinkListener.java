/*
 * Completion listener for the word dialog's anonymous sign-in. Success goes on to saveUserProfile;
 * failure clears loginInProgress and prints the exception.
 */
package app.lang.learn.core.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.seltavik.ld.lang.activity.WordDialog;

/**
 * Result of the guest (anonymous) sign-in started from the word dialog: on success the profile is
 * written and the favourites synced; on failure the login is no longer in progress.
 */
public class AccountLinkListener implements OnCompleteListener<AuthResult> {
    public final WordDialog activity;

    public AccountLinkListener(WordDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            activity.saveUserProfile();
        } else {
            // Clearing the flag lets the user start another login from the word dialog.
            activity.loginInProgress = false;
            System.out.println("Guest sign in failed : " + task.getException());
        }
    }
}
