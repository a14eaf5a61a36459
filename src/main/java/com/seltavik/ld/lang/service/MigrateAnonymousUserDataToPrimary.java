/*
 * Reads every favourite document of the guest uid and writes each one into a single batch under
 * the account uid with the same document id, then commits. The callback is told once, after the
 * commit or after any error.
 */
package com.seltavik.ld.lang.service;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;

import app.core.main.common.callback.AccountCallback;

/**
 * Moves a guest's cloud data (the favourites under user_contribution/language/user_collection)
 * to the account the guest signed in to. A guest linked in place keeps its uid (fromUid null or
 * equal): nothing to move. Runs on a worker thread; the callback is called there.
 */
public final class MigrateAnonymousUserDataToPrimary {

    private MigrateAnonymousUserDataToPrimary() {
    }

    public static void startMigration(Context context, Intent intent, final String fromUid, final String toUid,
                                      boolean migrateToPrimary, final AccountCallback callback) {
        // Tasks.await blocks and may not run on the main thread, so the whole migration runs on
        // its own thread.
        new Thread(() -> {
            try {
                // A null uid or matching uids skip straight to onSuccess, with nothing written.
                if (fromUid != null && toUid != null && !fromUid.equals(toUid)) {
                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    WriteBatch batch = db.batch();
                    for (DocumentSnapshot doc : Tasks.await(favourites(db, fromUid).get()).getDocuments()) {
                        // A merge keeps fields the account's document already has and overwrites
                        // only the fields with the same names as the guest's.
                        batch.set(favourites(db, toUid).document(doc.getId()), doc.getData(), SetOptions.merge());
                    }
                    // All the writes are applied together in one commit, so either every favourite
                    // is copied or none is.
                    Tasks.await(batch.commit());
                }
                callback.onSuccess();
            } catch (Exception e) {
                // Errors from the read, the commit or the await all end up here, and none of them
                // reaches onSuccess.
                callback.onFailure(e);
            }
        }).start();
    }

    /**
     * Builds the same path for either uid, so both the source and the target are
     * favourite_collection under user_collection/<uid>.
     */
    public static CollectionReference favourites(FirebaseFirestore db, String uid) {
        return db.collection("user_contribution").document("language").collection("user_collection")
                .document(uid).collection("favourite_collection");
    }
}
