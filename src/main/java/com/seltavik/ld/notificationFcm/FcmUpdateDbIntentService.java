/*
 * Handles one background work item that carries a push payload. onHandleWork copies the message,
 * change set, image URL and next topic from the intent extras into fields, then calls
 * applyUpdates. applyUpdates parses the change set into update, delete and image-change lists and
 * applies them to DatabaseHelper, AudioPackageDatabase and voice files on disk. If any list was
 * non-empty, a notification is posted and the topic subscription moves to nextReadyTopic. The
 * fields carry state from onHandleWork into applyUpdates, so prefs and updateData must be assigned
 * before applyUpdates runs.
 */
package com.seltavik.ld.notificationFcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.polish.R;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.language.AppUtils;
import app.wordlist.Detail;
import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * As a JobIntentService, onHandleWork runs off the main thread, so the blocking image download and
 * database writes below do not run on the UI thread.
 */
public class FcmUpdateDbIntentService extends JobIntentService {

    /**
     * Becomes true when any parsed list is non-empty; onHandleWork posts the notification and
     * changes the topic only when it is true.
     */
    public boolean syncSucceeded = false;
    public String message;

    /**
     * Rebuilt by applyUpdates for each work item, and left null when updateData is null or empty.
     */
    public ArrayList<Detail> updateEntries;
    public ArrayList<Detail> deleteEntries;

    public ArrayList<Detail> imageChangeEntries;

    /**
     * Filled from intent extras in onHandleWork; a missing extra leaves the field null.
     */
    public String updateData;
    public String imageName;
    public String nextReadyTopic;

    /**
     * Each list is filled only when updateData is non-empty; the lists and syncSucceeded of an
     * earlier work item are dropped first. Per-row failures are logged and skipped, so
     * syncSucceeded stays true even if every row fails. Only an exception escaping a loop clears
     * it, and a later non-empty list sets it true again.
     */
    public final void applyUpdates() {
        syncSucceeded = false;
        updateEntries = deleteEntries = imageChangeEntries = null;
        if (updateData != null && !updateData.equalsIgnoreCase("")) {
            updateEntries = new ArrayList<>();
            deleteEntries = new ArrayList<>();

            imageChangeEntries = new ArrayList<>();

            // Entries are separated by ^^, fields by #@#, and a field's key and value by #$#
            String entries[] = updateData.split("\\^\\^");
            // Example:
            // "entity_id#$#12#@#entity_table_name#$#words#@#column_name#$#title#@#value#$#hi#@#action#$#update"
            // yields one Detail with id 12, table words, column title and value hi, and it goes to
            // updateEntries.
            for (int i = 0; i < entries.length; i++) {

                String fields[] = entries[i].split("#@#");
                Detail detail = new Detail();
                boolean isUpdate = false;
                boolean isDelete = false;
                boolean isImageChange = false;
                for (int j = 0; j < fields.length; j++) {
                    // Each field must have the form key#$#value; an empty value stays an empty
                    // string. A field without #$# makes index [1] throw, and nothing in this parse
                    // catches it.
                    String key = fields[j].split("#\\$#")[0];
                    String value = fields[j].split("#\\$#", -1)[1];

                    // Unknown keys are ignored, and a repeated key overwrites the earlier value
                    // for that Detail.
                    if ("entity_id".equalsIgnoreCase(key)) {
                        detail.entityId = value;
                    } else if ("entity_table_name".equalsIgnoreCase(key)) {
                        detail.entityTableName = value;
                    } else if ("column_name".equalsIgnoreCase(key)) {
                        detail.columnName = value;
                    }else if ("value".equalsIgnoreCase(key)) {
                        detail.value = value;
                    } else if ("action".equalsIgnoreCase(key)) {
                        // Action flags are only ever set, never cleared, so an entry with several
                        // action fields keeps all of them, and the chain below then prefers update
                        // over delete over imagechange.
                        if ("update".equalsIgnoreCase(value)) {
                            isUpdate = true;
                        } else if ("delete".equalsIgnoreCase(value)) {
                            isDelete = true;
                        } else if("imagechange".equalsIgnoreCase(value)){
                            isImageChange =true;
                        }
                    }
                }


                // An entry with no recognised action is dropped, and each Detail lands in at most
                // one list.
                if (isUpdate) {
                    updateEntries.add(detail);
                } else if (isDelete) {
                    deleteEntries.add(detail);
                }else if(isImageChange){
                    imageChangeEntries.add(detail);
                }
            }
        }

        // The three blocks run in sequence and each non-empty one sets syncSucceeded to true, so a
        // later block can set it true again after an earlier block cleared it.
        if (updateEntries != null && updateEntries.size() > 0) {
            syncSucceeded = true;

            try {
                for (int i = 0; i < updateEntries.size(); i++) {
                    String entityTableName = updateEntries.get(i).entityTableName;
                    String entityId = updateEntries.get(i).entityId;
                    String columnName = updateEntries.get(i).columnName;
                    String value = updateEntries.get(i).value;
                    // An update row missing any of its four fields is skipped silently; the fields
                    // are trimmed before updateColumn.
                    if (entityTableName == null || entityId == null || columnName == null || value == null)
                        continue;
                    try {
                        DatabaseHelper.getInstance(this).updateColumn(entityTableName.trim(), entityId.trim(),
                                columnName.trim(), value.trim());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                syncSucceeded = false;
            }
        }

        if (deleteEntries != null && deleteEntries.size() > 0) {
            syncSucceeded = true;
            try {
                for (int i = 0; i < deleteEntries.size(); i++) {
                    String entityTableName = deleteEntries.get(i).entityTableName;
                    String entityId = deleteEntries.get(i).entityId;
                    if (entityTableName == null || entityId == null) continue;
                    try {
                        // Only the static DatabaseHelper.database is used below; the return value
                        // of this getInstance call is discarded.
                        DatabaseHelper.getInstance(this);
                        String tableName = entityTableName.trim();
                        String id = entityId.trim();
                        // entityId may hold several comma-separated ids. For example, " 5, 7 "
                        // gives ids ["5","7"] and placeholders "?, ?", so the where clause is "
                        // key_id in ( ?, ? )" with the ids bound as arguments.
                        String[] ids = id.split(",");
                        StringBuilder placeholders = new StringBuilder();
                        for (int k = 0; k < ids.length; k++) {
                            ids[k] = ids[k].trim();
                            placeholders.append(k == 0 ? "?" : ", ?");
                        }
                        DatabaseHelper.database.delete(quoteIdentifier(tableName),
                                " key_id in ( " + placeholders + " )", ids);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        // This runs even when the table delete threw. parseInt takes the whole
                        // entityId, so a comma list throws here and is logged, and audio is
                        // removed only when the id is a single number.
                        AudioPackageDatabase.getInstance(this).deleteAudio(Integer.parseInt(entityId.trim()));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                syncSucceeded = false;
            }
        }

        if (imageChangeEntries != null && imageChangeEntries.size() > 0) {
            syncSucceeded = true;
            try {

                // File names are first gathered from every entry and then deleted in a second
                // loop; a failed lookup counts as an entry with no files.
                ArrayList<String> fileNames = new ArrayList<>();
                for (int i = 0; i < imageChangeEntries.size(); i++) {
                    ArrayList<String> names;
                    String entityTableName = imageChangeEntries.get(i).entityTableName;
                    String entityId = imageChangeEntries.get(i).entityId;
                    if (entityTableName == null || entityId == null) continue;
                    try{
                         names= DatabaseHelper.getInstance(this).getAudioFileNames(entityTableName.trim(),entityId.trim());
                    }catch (Exception e){
                        e.printStackTrace();    names = new ArrayList<>();
                    }
                    fileNames.addAll(names);

                }
                // extractionPath is joined with no separator added, so it must end with one, for
                // example "/x/" + "voice/" + "a.mp3".
                for(int k=0;k<fileNames.size();k++){
                    // This reads prefs, so prefs must be assigned before applyUpdates runs, as
                    // onHandleWork does. With no extractionPath stored, the path is relative: voice/<name>.
                    File file = new File(prefs.getString("extractionPath","")+"voice/"+fileNames.get(k));
                    try{
                        if(file.exists())
                        file.delete();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                syncSucceeded = false;
            }
        }
    }

    /**
     * Wraps the table name in double quotes and doubles any quote inside it, for example a"b
     * becomes "a""b", so the name is read as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** What both kinds of notification show: the message as big text, in the given colour, opening contentIntent. */
    private void describeNotification(NotificationCompat.Builder builder, int color, PendingIntent contentIntent) {
        // setStyle here installs BigTextStyle; the image branch in onHandleWork replaces it
        // afterwards. setWhen(0L) passes a fixed timestamp rather than the current time.
        builder.setSmallIcon(AppUtils.getNotificationIcon());
        builder.setTicker("Speak Polish");
        builder.setWhen(0L);
        builder.setAutoCancel(true);
        builder.setContentTitle("Speak Polish");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setColor(color);
        builder.setContentIntent(contentIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentText(message);
    }

    public int notificationId;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onHandleWork(Intent intent) {

        // prefs is assigned before applyUpdates because the image-change cleanup reads
        // extractionPath from it.
        prefs = this.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        try {
            // A fixed id means each new notification replaces the one this service posted before.
            notificationId = 118;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        message = intent.getStringExtra("intent_fcm_message_str");
        updateData = intent.getStringExtra("intent_fcm_update_data_body_str");
        imageName = intent.getStringExtra("imageName");
        nextReadyTopic = intent.getStringExtra("intent_fcm_next_ready_topic");
        applyUpdates();
        // syncSucceeded can only be true after applyUpdates built all three lists, which is why
        // updateEntries can be read below without a null check.
        if (syncSucceeded) {
            if (message != null && !message.trim().equalsIgnoreCase("")) {
                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();

                pictureStyle.setSummaryText(message);
                Bitmap bitmap = null;
                InputStream in;
                try {
                    // The literal string "null" counts as no image. The URL is read on this worker
                    // thread, and only IOException is caught; on failure the notification is still
                    // posted without a picture.
                    if (imageName != null && !imageName.equalsIgnoreCase("") && !imageName.equalsIgnoreCase("null")) {
                        in = new URL(imageName).openStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        pictureStyle.bigPicture(bitmap);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Intent notificationIntent = new Intent();
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.setClass(getApplicationContext(), SplashActivity.class);
                notificationIntent.putExtra("fromGcm", true);
                // The tap opens the word that the change set updated first (HomeActivity reads
                // gcm_entity_id).
                if (updateEntries.size() > 0) {
                    try {
                        // A null or non-numeric first id throws, is logged, and leaves the extra
                        // unset.
                        notificationIntent.putExtra("gcm_entity_id", Integer.parseInt(updateEntries.get(0).entityId.trim()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With request code 0 and FLAG_UPDATE_CURRENT, each new notification replaces the
                // extras of the earlier pending intent instead of creating a separate one.
                PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                        getApplicationContext(), 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                String channelId = "Language app notification";
                // Notification channels exist only from Android O; creating a channel whose id
                // already exists is allowed, so this runs on every notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Create the notification channel.
                    NotificationChannel channel = null;
                    CharSequence name = "Speak Polish App Notification";

                    String description = "General app Notification";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;

                    channel = new NotificationChannel(channelId, name, importance);
                    // Configure the notification channel.
                    channel.setDescription(description);
                    channel.enableLights(true);
                    // Sets the notification light color for notifications posted to this
                    // channel, if the device supports this feature.
                    channel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.bg_action_bar));
                    channel.enableVibration(true);
                    notificationManager.createNotificationChannel(channel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);


                // Both branches build the same notification. The image branch additionally passes
                // pictureStyle to builder.setStyle last.
                if (imageName != null && !imageName.equalsIgnoreCase("") && !imageName.equalsIgnoreCase("null")) {


                    // Both branches compute the same colour; only the style differs.
                    int color = getApplicationContext().getResources().getColor(R.color.bg_action_bar);
                    describeNotification(builder, color, notifyPendingIntent);
                    builder.setStyle(pictureStyle);

                } else {
                    int color = getApplicationContext().getResources().getColor(R.color.bg_action_bar);
                    describeNotification(builder, color, notifyPendingIntent);
                }


                Notification notification = builder.build();
                // Assigning, rather than OR-ing, replaces every flag that build() set with
                // auto-cancel alone.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, notification);
            }

            try {
                // The topic switch runs whenever syncSucceeded is true, even when no notification
                // was posted because the message was empty.
                if (nextReadyTopic != null && !nextReadyTopic.equalsIgnoreCase("")) {
                    String subscribedTopic;
                    // The stored topic defaults to "1.0". For example, with stored "1.0" and
                    // nextReadyTopic "2.0", the 118.1.0 and and.118.1.0 topics are unsubscribed, and
                    // the 118.2.0 and and.118.2.0 topics subscribed.
                    subscribedTopic = "118." + prefs.getString("subscribed_topic", "1.0");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(subscribedTopic);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("and." + subscribedTopic);

                    FirebaseMessaging.getInstance().subscribeToTopic("118." + nextReadyTopic);
                    FirebaseMessaging.getInstance().subscribeToTopic("and.118." + nextReadyTopic);

                    // The subscribe and unsubscribe tasks are not awaited, so the new topic is
                    // saved whatever their outcome; apply writes the preference asynchronously.
                    prefsEditor.putString("subscribed_topic", nextReadyTopic).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
