package app.ralbelio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * App analytics: every event is written to logcat (tag "Analytics") and kept in an in-process log
 * that can be read back with {@link #getEvents()}.
 */
public class AnalyticsTracker {

    private static final String TAG = "Analytics";
    private static AnalyticsTracker instance;

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final HashMap<String, String> userProperties = new HashMap<>();
    private String currentScreen;

    private AnalyticsTracker() {
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /** One named event (a click or a screen shown). */
    public void trackEvent(String event) {
        currentScreen = event;
        record(event);
    }

    /** An event with one parameter and its value. */
    public void trackEventWithParam(String event, String param, String value) {
        record(event + " {" + param + "=" + value + "}");
    }

    public void setUserProperty(String name, String value) {
        synchronized (userProperties) {
            userProperties.put(name, value);
        }
        record("user_property {" + name + "=" + value + "}");
    }

    /** The screen of this activity is no longer shown. */
    public void stopTrackingScreen(Activity activity) {
        if (currentScreen != null) {
            record("screen_end {" + currentScreen + "}");
            currentScreen = null;
        }
    }

    /** The activity stopped: the session of this activity ends. */
    public void stop(Activity activity) {
        record("activity_stop {" + (activity != null ? activity.getClass().getSimpleName() : null) + "}");
    }

    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getUserProperty(String name) {
        synchronized (userProperties) {
            return userProperties.get(name);
        }
    }

    private void record(String entry) {
        events.add(entry);
        Log.i(TAG, entry);
    }
}
