/*
 * saveContribution puts the contribution on a static queue and then enqueues the job. onHandleWork
 * drains the queue on the worker thread, sending each entry to Firestore when the network is up or
 * writing it to the local table when it is not, and posts each result to its callback on the main
 * thread. Both save and queue build their content from document, so a contribution has the same
 * fields online and offline.
 */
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

    /**
     * JobIntentService requires this same id for every enqueueWork call on the class.
     */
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

    /**
     * The queue is filled from caller threads and drained on the service's worker thread, so it
     * has to be a concurrent queue.
     */
    public static final ConcurrentLinkedQueue<PendingSave> pending = new ConcurrentLinkedQueue<>();

    /**
     * Queues data for saving and starts the service with intent.
     */
    public static void saveContribution(Context context, String serviceName, Intent intent, SaveCallback callback, DelimitedConfig data) {
        // Added before the work is enqueued, so the job that runs is certain to find it; one job
        // may drain several saves, and a later job may find the queue empty.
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
                    // The worker blocks until Firestore has accepted the document, and a failed
                    // add throws here, leaving saved false.
                    Tasks.await(save(save.serviceName, save.data));
                } else {
                    // Without network the entry goes to the local table, and the callback still
                    // receives true.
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
                // Each callback runs on the main thread in the order its save was taken from the
                // queue.
                new Handler(Looper.getMainLooper()).post(() -> callback.onSaveComplete(result));
            }
        }
    }

    /** Keeps the contribution in the firebase_contribution table until the next launch with network. */
    public void queue(DelimitedConfig data) {
        ContentValues row = new ContentValues();
        row.put("entity_id", data.wordSetId);
        row.put("category", data.categoryName);
        // post_details holds the same map that save would send, stored as a JSON string.
        row.put("post_details", new JSONObject(document(data)).toString());
        row.put("timestamp", data.dateTime);
        row.put("table_name", data.tableName);
        row.put("audioPath", data.audioLocalPath);
        // Called only so that AudioPackageDatabase.database is open before the insert on the next
        // line.
        AudioPackageDatabase.getInstance(this);
        AudioPackageDatabase.database.insert("firebase_contribution", null, row);
    }

    /**
     * Adds the contribution as a new document of user_contribution/<service name>/<table>.
     */
    public static Task<?> save(String serviceName, DelimitedConfig data) {
        return FirebaseFirestore.getInstance().collection("user_contribution")
                .document(serviceName.toLowerCase(Locale.ENGLISH))
                .collection(data.tableName)
                .add(document(data));
    }

    /** The contribution's Firestore document. */
    public static HashMap<String, Object> document(DelimitedConfig data) {
        // The keys are the field names stored in Firestore and in post_details; a null field is
        // stored as null.
        HashMap<String, Object> document = new HashMap<>();
        document.put("user_name", data.userName);
        document.put("app_id", data.appId);
        document.put("app_name", data.appName);
        document.put("date_time", data.dateTime);
        document.put("word", data.word);
        document.put("category_name", data.categoryName);
        document.put("phonetic", data.phonetic);
        document.put("audio_file_name", data.audioFileName);
        document.put("rendering", data.rendering);
        document.put("usage", data.usage);
        document.put("root", data.root);
        document.put("similar_words", data.similarWords);
        document.put("opposite_words", data.oppositeWords);
        document.put("base_language_name", data.baseLanguageName);
        document.put("target_language_name", data.targetLanguageName);
        document.put("audio_local_path", data.audioLocalPath);
        document.put("word_set_id", data.wordSetId);
        return document;
    }
}
