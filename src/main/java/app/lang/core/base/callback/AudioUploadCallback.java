package app.lang.core.base.callback;

import android.app.ProgressDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;
import com.seltavik.ld.lang.activity.ContributeDialog;

/**
 * Result of the recording's upload from the contribute screen: closes the progress dialog.
 */
public class AudioUploadCallback implements OnCompleteListener<UploadTask.TaskSnapshot> {
    public final ContributeDialog activity;
    public final ProgressDialog progressDialog;

    public AudioUploadCallback(ContributeDialog activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onComplete(Task<UploadTask.TaskSnapshot> task) {
        if (!task.isSuccessful()) {
            System.out.println("Contribute audio upload failed : " + task.getException());
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
