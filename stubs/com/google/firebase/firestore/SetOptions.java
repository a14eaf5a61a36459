// Stand-in for Cloud Firestore's com.google.firebase.firestore.SetOptions, which is not served:
// merge() makes a set() of the FirebaseFirestore stand-in merge into the stored document.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions(true);

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
