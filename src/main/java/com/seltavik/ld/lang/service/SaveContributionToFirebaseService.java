package com.seltavik.ld.lang.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;
import app.wordlist.DelimitedConfig;

/**
 * Saves a user's contribution (a word, its rendering and details, the key of its recording) to
 * Firestore under user_contribution/<service name>/<table>/, in the background, and reports the
 * result to the caller's callback on the main thread. Offline, the contribution waits in the
 * firebase_contribution table (its document as JSON in post_details) until
 * SavePendingContributionToFirebase sends it, and counts as saved.
 */
public class SaveContributionToFirebaseService extends JobIntentService {

    public static final int JOB_ID = 1181;

    /** Result of one save. */
    public interface SaveCallback {
        void onSaveComplete(boolean saved);
    }

    /** A contribution waiting for the service. */
    public static class PendingSave {
        public final String serviceName;
        public final DelimitedConfig data;
        public final SaveCallback callback;

        public PendingSave(String serviceName, DelimitedConfig data, SaveCallback callback) {
            this.serviceName = serviceName;
            this.data = data;
            this.callback = callback;
        }
    }

    public static final ConcurrentLinkedQueue<PendingSave> pending = new ConcurrentLinkedQueue<>();

    /**
     * Queues data for saving and starts the service with intent.
     */
    public static void saveContribution(Context context, String serviceName, Intent intent, SaveCallback callback, DelimitedConfig data) {
        pending.add(new PendingSave(serviceName, data, callback));
        enqueueWork(context, SaveContributionToFirebaseService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        PendingSave save;
        while ((save = pending.poll()) != null) {
            boolean saved;
            try {
                if (AppUtils.isNetworkAvailable(this)) {
                    Tasks.await(save(save.serviceName, save.data));
                } else {
                    queue(save.data);
                }
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
            final SaveCallback callback = save.callback;
            final boolean result = saved;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onSaveComplete(result));
            }
        }
    }

    /** Keeps the contribution in the firebase_contribution table until the next launch with network. */
    public void queue(DelimitedConfig data) {
        ContentValues row = new ContentValues();
        row.put("entity_id", data.depth);
        row.put("category", data.slot8);
        row.put("post_details", new JSONObject(document(data)).toString());
        row.put("timestamp", data.slot5);
        row.put("table_name", data.title);
        row.put("audioPath", data.slot18);
        AudioPackageDatabase.getInstance(this);
        AudioPackageDatabase.database.insert("firebase_contribution", null, row);
    }

    /**
     * Adds the contribution as a new document of user_contribution/<service name>/<table>.
     */
    public static Task<?> save(String serviceName, DelimitedConfig data) {
        return FirebaseFirestore.getInstance().collection("user_contribution")
                .document(serviceName.toLowerCase(Locale.ENGLISH))
                .collection(data.title)
                .add(document(data));
    }

    /** The contribution's Firestore document. */
    public static HashMap<String, Object> document(DelimitedConfig data) {
        HashMap<String, Object> document = new HashMap<>();
        document.put("user_name", data.slot2);
        document.put("app_id", data.slot3);
        document.put("app_name", data.slot4);
        document.put("date_time", data.slot5);
        document.put("word", data.slot6);
        document.put("category_name", data.slot8);
        document.put("phonetic", data.slot9);
        document.put("audio_file_name", data.slot10);
        document.put("rendering", data.slot11);
        document.put("usage", data.slot12);
        document.put("root", data.slot13);
        document.put("similar_words", data.slot14);
        document.put("opposite_words", data.slot15);
        document.put("base_language_name", data.slot16);
        document.put("target_language_name", data.slot17);
        document.put("audio_local_path", data.slot18);
        document.put("word_set_id", data.depth);
        return document;
    }
}
