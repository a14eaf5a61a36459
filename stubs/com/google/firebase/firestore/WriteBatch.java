// Stand-in for Cloud Firestore's com.google.firebase.firestore.WriteBatch, which is not served:
// collects writes and applies them together to the in-memory store of the FirebaseFirestore
// stand-in on commit().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WriteBatch {

    private final FirebaseFirestore firestore;
    private final List<Write> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        return set(documentRef, data, null);
    }

    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        checkNotCommitted();
        if (documentRef.firestore != firestore) {
            throw new IllegalArgumentException("Provided document reference is from a different Firestore instance.");
        }
        writes.add(new Write(documentRef.getPath(), FirebaseFirestore.Values.toData(data), options != null && options.merge));
        return this;
    }

    public Task<Void> commit() {
        checkNotCommitted();
        committed = true;
        firestore.apply(writes);
        return Tasks.forResult(null);
    }

    private void checkNotCommitted() {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        }
    }

    /** One write of a batch (also used for single writes): data set or merged, or (data null) a delete. */
    static final class Write {
        final String path;
        final Map<String, Object> data;
        final boolean merge;

        Write(String path, Map<String, Object> data, boolean merge) {
            this.path = path;
            this.data = data;
            this.merge = merge;
        }

        /** The document's data after this write (null: no document). */
        Map<String, Object> applyTo(Map<String, Object> current) {
            if (data == null) {
                return null;
            }
            if (!merge || current == null) {
                return FirebaseFirestore.Values.copyMap(data);
            }
            Map<String, Object> result = new LinkedHashMap<>(FirebaseFirestore.Values.copyMap(current));
            FirebaseFirestore.Values.merge(result, FirebaseFirestore.Values.copyMap(data));
            return result;
        }
    }
}
