/*
 * Drains a static queue of pending contributions on the JobIntentService worker thread. For each
 * one it uploads the recording to Cloud Storage, adds the document to Firestore and then deletes
 * the row from firebase_contribution. Callers add rows through enqueue, which also schedules the
 * job, so the queue and the job stay in step.
 */
package com.seltavik.ld.lang.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ld.lang.application.GlobalApplication;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.ralbelio.AudioPackageDatabase;
import app.wordlist.Option;

/**
 * Uploads the contributions queued offline (rows of firebase_contribution: the document as JSON in
 * post_details, the recording's local path in audioPath) where an online one goes,
 * user_contribution/language/<table_name>, and removes each uploaded row from the queue.
 */
public class SavePendingContributionToFirebase extends JobIntentService {

    public static final int JOB_ID = 1182;
    /**
     * Shared between enqueue and every run of onHandleWork; a concurrent queue because callers add
     * to it while the worker polls it.
     */
    public static final ConcurrentLinkedQueue<Option> pending = new ConcurrentLinkedQueue<>();

    public static void enqueue(Context context, ArrayList<Option> contributions, Intent intent) {
        pending.addAll(contributions);
        enqueueWork(context, SavePendingContributionToFirebase.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Option option;
        // Each option is polled before its upload starts, so one that fails is gone from this
        // queue while its database row stays for a later enqueue.
        while ((option = pending.poll()) != null) {
            try {
                JSONObject details = new JSONObject(option.postDetails);
                HashMap<String, Object> document = new HashMap<>();
                for (Iterator<String> keys = details.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // isNull turns a JSON null into a Java null in the map instead of the
                    // JSONObject.NULL marker.
                    document.put(key, details.isNull(key) ? null : details.get(key));
                }
                // The recording goes first, named by the document's audio_file_name; if that
                // upload throws, the document is not added and the row is kept.
                if (option.audioPath != null && new File(option.audioPath).exists()) {
                    Tasks.await(GlobalApplication.storageRoot.child("user_contribution/user_audio/"
                            + document.get("audio_file_name")).putFile(Uri.fromFile(new File(option.audioPath))));
                }
                Tasks.await(FirebaseFirestore.getInstance().collection("user_contribution").document("language")
                        .collection(option.tableName).add(document));
                // Reached only after both awaits succeed, so a row is deleted only once its
                // document is stored.
                AudioPackageDatabase.getInstance(this).database.delete("firebase_contribution", "c_id = ?",
                        new String[]{String.valueOf(option.contributionId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
