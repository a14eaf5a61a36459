/*
 * Runnable that puts the navigation screen back into its signed-out look: it closes any open
 * drawer, then rebuilds the options menu.
 */
package app.core.main.common.ui;

import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;

/**
 * UI step shortly after the sign-out: closes the drawer and rebuilds the options menu.
 */
public class DelayedLogoutTask implements Runnable {
    public final ActionBarWithNavigationActivity activity;

    public DelayedLogoutTask(ActionBarWithNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A screen without a drawer has a null drawerLayout, and then only the menu is rebuilt.
        if (activity.drawerLayout != null) {
            activity.drawerLayout.closeDrawers();
        }
        // The menu callbacks run again, so items that depend on the signed-in user are redrawn.
        activity.supportInvalidateOptionsMenu();
    }
}
