package com.seltavik.ld.lang.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Runs the app as a user does: from the launcher, through the first-run prompt, with the screens' own taps. */
public final class AppRun {

    private AppRun() {
    }

    /** Follows the activity that the given one started, as Android would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts the app; with pick, chooses the first language of the first-run prompt and follows the restart. */
    public static HomeActivity start(boolean pick) throws Exception {
        HomeActivity home = (HomeActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        if (pick) {
            ListView list = HomeActivity.baseLanguageList;
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            home = (HomeActivity) next(next(home));
        }
        return home;
    }

    /** Taps a drawer item of the home screen. */
    public static void tap(ActionBarWithNavigationActivity screen, int item) {
        screen.navView.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper. */
    public static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
