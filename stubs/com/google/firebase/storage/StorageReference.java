// Stand-in for Firebase Storage's com.google.firebase.storage.StorageReference, which is not served:
// a path in the FirebaseStorage stand-in's folder; putFile copies the file there, getFile copies it
// (or the stand-in's own file at that path) to a local file.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (p.length() > 0) {
                p.append('/');
            }
            p.append(part);
        }
        return new StorageReference(storage, p.toString());
    }

    /** Copies the file (a file: Uri or a content: Uri) to this path; the task reports the result. */
    public UploadTask putFile(Uri uri) {
        return UploadTask.start(this, uri);
    }

    /** Copies the file at this path to the local file; the task reports the result. */
    public FileDownloadTask getFile(File destinationFile) {
        return FileDownloadTask.start(this, destinationFile);
    }

    String path() {
        return path;
    }

    File file() {
        return new File(storage.root(), path);
    }
}
