// Stand-in for Cloud Firestore's com.google.firebase.firestore.DocumentSnapshot, which is not
// served: a copy of one document of the FirebaseFirestore stand-in, read at one moment.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Lacks the library's exists(), get() and typed getters other than getLong.
 */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** The document's fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : FirebaseFirestore.Values.copyMap(data);
    }

    public Long getLong(String field) {
        Object value = data == null ? null : data.get(field);
        if (value != null && !(value instanceof Number)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.Number");
        }
        return value == null ? null : ((Number) value).longValue();
    }
}
