package com.seltavik.ld.lang.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.ralbelio.AudioPackageDatabase;
import app.wordlist.Option;

/**
 * Uploads the contributions queued offline (rows of firebase_contribution) and removes each
 * uploaded row from the queue.
 */
public class SavePendingContributionToFirebase extends JobIntentService {

    public static final int JOB_ID = 1182;
    public static final ConcurrentLinkedQueue<Option> pending = new ConcurrentLinkedQueue<>();

    public static void enqueue(Context context, ArrayList<Option> contributions, Intent intent) {
        pending.addAll(contributions);
        enqueueWork(context, SavePendingContributionToFirebase.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Option option;
        while ((option = pending.poll()) != null) {
            HashMap<String, Object> document = new HashMap<>();
            document.put("category", option.kind);
            document.put("post_details", option.label);
            document.put("timestamp", option.value);
            document.put("audio_path", option.hint);
            try {
                Tasks.await(FirebaseFirestore.getInstance().collection("user_contribution").document("language")
                        .collection("pending_contribution").add(document));
                AudioPackageDatabase.getInstance(this).database.delete("firebase_contribution", "c_id = ?",
                        new String[]{String.valueOf(option.order)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
