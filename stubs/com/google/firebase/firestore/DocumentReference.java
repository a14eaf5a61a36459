// Stand-in for Cloud Firestore's com.google.firebase.firestore.DocumentReference, which is not
// served: one document path in the in-memory store of the FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class DocumentReference {

    private final String path;
    final FirebaseFirestore firestore;

    DocumentReference(String path, FirebaseFirestore firestore) {
        this.path = path;
        this.firestore = firestore;
    }

    String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return firestore.collection(path + "/" + FirebaseFirestore.Paths.normalize(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        // Always completes at once from memory; the library's get may go to the server and can
        // fail offline.
        return Tasks.forResult(new DocumentSnapshot(FirebaseFirestore.Paths.last(path), firestore.read(path)));
    }

    public Task<Void> set(Object data) {
        return firestore.batch().set(this, data).commit();
    }

    public Task<Void> delete() {
        firestore.apply(Collections.singletonList(new WriteBatch.Write(path, null, false)));
        return Tasks.forResult(null);
    }
}
