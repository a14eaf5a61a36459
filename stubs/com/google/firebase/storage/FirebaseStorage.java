// Stand-in for Firebase Storage's com.google.firebase.storage.FirebaseStorage, which is not served:
// a "bucket" that is the folder firebase_storage/ in the app's files dir.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The folder the bucket's files are copied to. */
    File root() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase_storage");
    }
}
