/*
 * Completion listener for an audio upload. It logs a failure with the calling screen's class name,
 * and then closes the progress dialog whatever the outcome.
 */
package app.lang.core.base.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;

/**
 * Result of a recording's upload from the contribute or the edit-word screen: closes the progress
 * dialog.
 */
public class AudioUploadCallback implements OnCompleteListener<UploadTask.TaskSnapshot> {
    public final Activity activity;
    public final ProgressDialog progressDialog;

    public AudioUploadCallback(Activity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onComplete(Task<UploadTask.TaskSnapshot> task) {
        if (!task.isSuccessful()) {
            // A failure is only printed; the user sees the dialog close exactly as on success.
            System.out.println(activity.getClass().getSimpleName() + " audio upload failed : " + task.getException());
        }
        // A null dialog, or one already closed, is skipped, so this listener also works without a
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
