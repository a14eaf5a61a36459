// Stand-in for Cloud Firestore's com.google.firebase.firestore.FirebaseFirestore, which is not
// served: a small in-memory document store of this process. Documents live under slash-separated
// paths (collection/document/collection/document ...); reads, writes, deletes, batches and
// listings work on that store and answer through Play Services Tasks.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Document data by full document path. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore() {
        // The app's cloud announces the version of each package that the Storage stand-in serves:
        // the images and the audio package of each language.
        documents.put("data_version/image", new LinkedHashMap<>(Map.of("version", 1L)));
        for (String language : new String[]{"english", "french", "german", "italian", "oriya", "polish", "punjabi", "spanish", "urdu"}) {
            documents.put("data_version/" + language, new LinkedHashMap<>(Map.of("version", 1L)));
        }
    }

    /**
     * Needs no FirebaseApp, unlike the library's getInstance, which throws when the default app is
     * not initialized.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        String path = Paths.normalize(collectionPath);
        if (Paths.segments(path) % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference: " + path + " has an even number of segments");
        }
        return new CollectionReference(path, this);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    DocumentReference document(String documentPath) {
        String path = Paths.normalize(documentPath);
        if (Paths.segments(path) % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference: " + path + " has an odd number of segments");
        }
        return new DocumentReference(path, this);
    }

    /** A copy of the document's data, or null when there is no such document. */
    synchronized Map<String, Object> read(String documentPath) {
        Map<String, Object> data = documents.get(documentPath);
        return data == null ? null : Values.copyMap(data);
    }

    /** Paths and data of the documents directly inside the collection, ordered by path. */
    synchronized Map<String, Map<String, Object>> list(String collectionPath) {
        String prefix = collectionPath + "/";
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.subMap(prefix, prefix + '\uffff').entrySet()) {
            if (e.getKey().indexOf('/', prefix.length()) < 0) {
                result.put(e.getKey(), Values.copyMap(e.getValue()));
            }
        }
        return result;
    }

    /** Applies the writes in order, all together. */
    synchronized void apply(List<WriteBatch.Write> writes) {
        for (WriteBatch.Write write : writes) {
            Map<String, Object> next = write.applyTo(documents.get(write.path));
            if (next == null) {
                documents.remove(write.path);
            } else {
                documents.put(write.path, next);
            }
        }
    }

    /** Path helpers of the stand-in. */
    static final class Paths {
        private Paths() {
        }

        static String normalize(String path) {
            if (path == null) {
                throw new NullPointerException("Provided path must not be null.");
            }
            String p = path;
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            while (p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            if (p.isEmpty() || p.contains("//")) {
                throw new IllegalArgumentException("Invalid path: " + path);
            }
            return p;
        }

        static int segments(String path) {
            int n = 1;
            for (int i = 0; i < path.length(); i++) {
                if (path.charAt(i) == '/') {
                    n++;
                }
            }
            return n;
        }

        static String last(String path) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** Value conversion of the stand-in: what the store keeps for a Java value. */
    static final class Values {
        private Values() {
        }

        static Map<String, Object> copyMap(Map<String, Object> map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                copy.put(e.getKey(), copyValue(e.getValue()));
            }
            return copy;
        }

        @SuppressWarnings("unchecked")
        static Object copyValue(Object value) {
            if (value instanceof Map) {
                return copyMap((Map<String, Object>) value);
            }
            if (value instanceof List) {
                List<Object> copy = new ArrayList<>();
                for (Object o : (List<Object>) value) {
                    copy.add(copyValue(o));
                }
                return copy;
            }
            return value;
        }

        /** The document data of a Map. */
        @SuppressWarnings("unchecked")
        static Map<String, Object> toData(Object data) {
            // Only a Map is taken as document data; the library's set and add also accept a POJO
            // and map its fields.
            if (!(data instanceof Map)) {
                throw new IllegalArgumentException("Data must be a Map, not " + data);
            }
            return (Map<String, Object>) convert(data);
        }

        /** Whole numbers are kept as Long and fractions as Double; maps and lists are copied. */
        @SuppressWarnings("unchecked")
        static Object convert(Object value) {
            if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                    || value instanceof Double) {
                return value;
            }
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                return ((Number) value).longValue();
            }
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            if (value instanceof Map) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    // Non-String keys become their String.valueOf text here; the library refuses
                    // maps with non-String keys.
                    map.put(String.valueOf(e.getKey()), convert(e.getValue()));
                }
                return map;
            }
            if (value instanceof Iterable) {
                List<Object> list = new ArrayList<>();
                for (Object o : (Iterable<Object>) value) {
                    list.add(convert(o));
                }
                return list;
            }
            // Anything else, including a POJO, Date, Timestamp, GeoPoint or FieldValue, is refused
            // here; the library maps POJOs to fields and stores those types.
            throw new IllegalArgumentException("Unsupported value of type " + value.getClass().getName());
        }

        /** Deep merge of new data into old (SetOptions.merge()). */
        @SuppressWarnings("unchecked")
        static void merge(Map<String, Object> target, Map<String, Object> data) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                Object value = e.getValue();
                if (value instanceof Map && target.get(e.getKey()) instanceof Map) {
                    merge((Map<String, Object>) target.get(e.getKey()), (Map<String, Object>) value);
                } else {
                    target.put(e.getKey(), value);
                }
            }
        }
    }
}
