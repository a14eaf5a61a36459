// Stand-in for Cloud Firestore's com.google.firebase.firestore.CollectionReference, which is not
// served: one collection path in the in-memory store of the FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(String path, FirebaseFirestore firestore) {
        super(path, firestore);
    }

    public DocumentReference document(String documentPath) {
        return firestore.document(collectionPath + "/" + FirebaseFirestore.Paths.normalize(documentPath));
    }

    /** Writes the data as a new document with a random 20-character id. */
    public Task<DocumentReference> add(Object data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        final DocumentReference ref = document(id.toString());
        ref.set(data);
        // The Task is already complete on return; the library's completes when the server confirms
        // the write.
        return Tasks.forResult(ref);
    }
}
