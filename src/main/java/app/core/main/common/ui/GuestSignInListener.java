/*
 * Completion listener for the anonymous sign-in. On success it refreshes the profile shown by the
 * activity and records a guest login in analytics; on failure it only prints the exception.
 */
package app.core.main.common.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;

import app.ralbelio.AnalyticsTracker;

/**
 * Result of the guest (anonymous) sign-in: records the user like any other sign-in.
 */
public class GuestSignInListener implements OnCompleteListener<AuthResult> {
    public final ActionBarWithNavigationActivity activity;

    public GuestSignInListener(ActionBarWithNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // The profile is refreshed before the analytics calls, so the screen shows the new
            // user even if tracking is slow.
            activity.refreshUserProfile();
            // A one-off event plus a user property with the same key and value, so later events
            // are also tagged as guest.
            AnalyticsTracker.getInstance(activity).trackEventWithParam("login_behaviour", "login_type", "guest");
            AnalyticsTracker.getInstance(activity).setUserProperty("login_type", "guest");
        } else if (task.getException() != null) {
            task.getException().printStackTrace();
        }
    }
}
