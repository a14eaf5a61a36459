/*
 * Runnable form of the sign-out's favourites cleanup: run calls
 * ActionBarWithNavigationActivity.clearFavourites with the stored activity, so the cleanup can be
 * posted or run on another thread.
 */
package app.core.main.common.ui;

import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;

/**
 * Background step of the sign-out: removes the signed-out user's local favourites.
 */
public class LogoutRunnable implements Runnable {
    public final ActionBarWithNavigationActivity activity;

    public LogoutRunnable(ActionBarWithNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActionBarWithNavigationActivity.clearFavourites(activity);
    }
}
