/*
 * Exercises the app's push handling by doing the messaging host's part. send turns key/value pairs
 * into a MESSAGING_EVENT intent, finds the app's declared service through the package manager and
 * starts it. deliver then runs the FcmUpdateDbIntentService job that service enqueued. Tests read
 * back the masterword table through DatabaseHelper.database, the notification posted under id 118,
 * the voice files under the extraction path, and FirebaseMessaging's topics field. A change set
 * separates changes with "^^", fields with "#@#" and each field's name from its value with "#$#",
 * as UPDATE shows. Calling send twice before runJob checks what one job run does with two queued
 * messages.
 */
package com.seltavik.ld.notificationFcm;

import static com.seltavik.ld.lang.activity.AppRun.next;
import static com.seltavik.ld.lang.activity.AppRun.runJob;
import static com.seltavik.ld.lang.activity.AppRun.services;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.seltavik.ld.lang.activity.AppRun;
import com.seltavik.ld.lang.activity.HomeActivity;
import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.activity.WordDialog;
import com.seltavik.ld.lang.polish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;

import app.ralbelio.DatabaseHelper;

/** A push delivered as the messaging host does it: the change set applied, the notification, the topic move. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The messaging host's part: hands the message (data keys and values in turn) to the service
     * the app declares for com.google.firebase.MESSAGING_EVENT, then runs the work it enqueued, as
     * the job scheduler would.
     */
    public static void deliver(String... data) throws Exception {
        send(data);
        runJob(FcmUpdateDbIntentService.class);
    }

    /** The messaging host's part without the job's run: the work stays queued. */
    private static void send(String... data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Arguments are read as key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // The service class comes from the manifest's intent filter, not from a name in the test.
        // When no service matches, resolveService gives null and this line throws.
        String service = app.getPackageManager().resolveService(message, 0).serviceInfo.name;
        // Creates the service, then delivers the message with flags 0 and start id 1.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), message).create().startCommand(0, 1);
    }

    /**
     * A single change: row key 1, column polish, set to the given value by the update action.
     */
    private static final String UPDATE = "entity_id#$#1#@#entity_table_name#$#masterword#@#column_name#$#polish#@#value#$#title=piesek|phonetic=pye-sek|audio=pl_pies.mp3#@#action#$#update";

    @Before
    public void freshProcess() {
        AppRun.freshProcess();
    }

    private static Notification posted() {
        // Gives null when nothing was posted under that id; the empty-change-set test relies on
        // this.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(118);
    }

    private static String cell(String column, int key) {
        // A deleted row leaves the cursor empty, so null is returned. try-with-resources closes
        // the cursor on both paths.
        try (Cursor cursor = DatabaseHelper.database.rawQuery("select " + column + " from masterword where key_id = ?", new String[]{"" + key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Set<String> topics() throws Exception {
        // Reads the field named topics by reflection, so these tests depend on FirebaseMessaging
        // keeping a field of that name.
        Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        topics.setAccessible(true);
        return (Set<String>) topics.get(FirebaseMessaging.getInstance());
    }

    @Test
    public void pushedChangeSetUpdatesDeletesAndRemovesChangedAudio() throws Exception {
        HomeActivity home = start(true);
        services();
        String voice = home.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("extractionPath", "") + "voice/";
        File changed = new File(voice, "pl_kot.mp3");
        File kept = new File(voice, "pl_pies.mp3");
        assertTrue(changed.exists());
        // Three changes in one set: update row 1, delete row 3, and imagechange on row 2.
        deliver("intent_fcm_message_str", "New words", "intent_fcm_update_data_body_str", UPDATE
                + "^^entity_id#$#3#@#entity_table_name#$#masterword#@#action#$#delete"
                + "^^entity_id#$#2#@#entity_table_name#$#masterword#@#action#$#imagechange");
        assertEquals("title=piesek|phonetic=pye-sek|audio=pl_pies.mp3", cell("polish", 1));
        assertNull(cell("polish", 3));
        // The imagechange is expected to delete pl_kot.mp3, while pl_pies.mp3, named by row 1's
        // new value, stays.
        assertFalse(changed.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void notificationTapOpensTheUpdatedWord() throws Exception {
        start(true);
        deliver("intent_fcm_message_str", "A new word for dog", "intent_fcm_update_data_body_str", UPDATE);
        Notification notification = posted();
        assertEquals("A new word for dog", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is what tapping the notification would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Splash forwards to home, which then opens the dialog of the updated word.
        HomeActivity home = (HomeActivity) next(Robolectric.buildActivity(SplashActivity.class, tap).setup().get());
        WordDialog word = (WordDialog) next(home);
        assertEquals(1, word.wordId);
        assertEquals("piesek", ((TextView) word.findViewById(R.id.tv_rendring)).getText().toString());
    }

    @Test
    public void nextTopicMovesTheSubscriptions() throws Exception {
        HomeActivity home = start(true);
        FirebaseMessaging.getInstance().subscribeToTopic("118.1.0");
        FirebaseMessaging.getInstance().subscribeToTopic("and.118.1.0");
        // Both the plain and the "and."-prefixed topic are expected to move from 1.0 to the given
        // 2.0, and 2.0 is saved as subscribed_topic.
        deliver("intent_fcm_update_data_body_str", UPDATE, "intent_fcm_next_ready_topic", "2.0");
        assertFalse(topics().contains("118.1.0"));
        assertFalse(topics().contains("and.118.1.0"));
        assertTrue(topics().contains("118.2.0"));
        assertTrue(topics().contains("and.118.2.0"));
        assertEquals("2.0", home.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("subscribed_topic", null));
    }

    @Test
    public void anEmptyValueClearsTheCellAndALaterEmptyChangeSetInTheSameRunRepeatsNothing() throws Exception {
        HomeActivity home = start(true);
        send("intent_fcm_message_str", "Dog's picture removed", "intent_fcm_update_data_body_str",
                "entity_id#$#1#@#entity_table_name#$#masterword#@#column_name#$#image#@#value#$##@#action#$#update");
        // The second message is queued behind the first, and one job run handles both.
        send("intent_fcm_message_str", "Nothing new", "intent_fcm_update_data_body_str", "", "intent_fcm_next_ready_topic", "4.0");
        runJob(FcmUpdateDbIntentService.class);
        // An empty value writes "" to the cell rather than leaving the old value.
        assertEquals("", cell("image", 1));
        // The notification shown is the first message's; the empty change set neither replaces it
        // nor moves the topic to 4.0.
        assertEquals("Dog's picture removed", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(topics().contains("118.4.0"));
        assertNull(home.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("subscribed_topic", null));
    }

    @Test
    public void emptyChangeSetPostsNothingAndKeepsTheTopic() throws Exception {
        HomeActivity home = start(true);
        deliver("intent_fcm_message_str", "Nothing new", "intent_fcm_update_data_body_str", "", "intent_fcm_next_ready_topic", "3.0");
        // With an empty change set nothing is posted, and the next topic is ignored as well.
        assertNull(posted());
        assertFalse(topics().contains("118.3.0"));
        assertNull(home.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("subscribed_topic", null));
    }
}
