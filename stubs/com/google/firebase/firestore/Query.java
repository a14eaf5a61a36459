// Stand-in for Cloud Firestore's com.google.firebase.firestore.Query, which is not served: lists
// the documents of one collection of the FirebaseFirestore stand-in's in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    final String collectionPath;
    final FirebaseFirestore firestore;

    Query(String collectionPath, FirebaseFirestore firestore) {
        this.collectionPath = collectionPath;
        this.firestore = firestore;
    }

    /** The documents directly in the collection, ordered by id. */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.list(collectionPath).entrySet()) {
            docs.add(new DocumentSnapshot(FirebaseFirestore.Paths.last(e.getKey()), e.getValue()));
        }
        return Tasks.forResult(new QuerySnapshot(docs));
    }
}
