// Stand-in for Firebase Storage's com.google.firebase.storage.FileDownloadTask, which is not served:
// the copy of one file of the FirebaseStorage stand-in into a local file, with a TaskSnapshot as its
// result. A path that nothing uploaded is read from the stand-in's own files (stubs/firebase_storage,
// on the class path).
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    private FileDownloadTask(TaskCompletionSource<TaskSnapshot> source) {
        super(source.getTask());
    }

    static FileDownloadTask start(StorageReference reference, File destination) {
        TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            InputStream in = reference.file().isFile() ? new FileInputStream(reference.file())
                    : FileDownloadTask.class.getResourceAsStream("/firebase_storage/" + reference.path());
            if (in == null) {
                throw new FileNotFoundException("Object does not exist at location: " + reference.path());
            }
            UploadTask.write(in, destination);
            source.setResult(new TaskSnapshot());
        } catch (Exception e) {
            source.setException(e);
        }
        return new FileDownloadTask(source);
    }

    /** The state of a finished download. */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
