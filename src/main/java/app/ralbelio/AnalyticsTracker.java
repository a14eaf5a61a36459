/*
 * Process-wide tracker that turns events, user properties and screen ends into single log lines
 * through record; trackEvent remembers the last event, so stopTrackingScreen can log that event's
 * end once.
 */
package app.ralbelio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * App analytics: every event is written to logcat (tag "Analytics").
 */
public class AnalyticsTracker {

    private static final String TAG = "Analytics";
    private static AnalyticsTracker instance;

    private String currentScreen;

    private AnalyticsTracker() {
    }

    /**
     * The context is not used; the first call creates the instance, and the method is synchronized
     * so concurrent first calls share the same instance.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /** One named event (a click or a screen shown). */
    public void trackEvent(String event) {
        // Every event, not only screen views, becomes currentScreen, so stopTrackingScreen reports
        // the most recent one.
        currentScreen = event;
        record(event);
    }

    /** An event with one parameter and its value. */
    public void trackEventWithParam(String event, String param, String value) {
        record(event + " {" + param + "=" + value + "}");
    }

    public void setUserProperty(String name, String value) {
        record("user_property {" + name + "=" + value + "}");
    }

    /** The screen of this activity is no longer shown. */
    public void stopTrackingScreen(Activity activity) {
        if (currentScreen != null) {
            record("screen_end {" + currentScreen + "}");
            // Clearing it makes a second call log nothing until trackEvent runs again.
            currentScreen = null;
        }
    }

    /** The activity stopped: the session of this activity ends. */
    public void stop(Activity activity) {
        record("activity_stop {" + (activity != null ? activity.getClass().getSimpleName() : null) + "}");
    }

    private void record(String entry) {
        Log.i(TAG, entry);
    }
}
