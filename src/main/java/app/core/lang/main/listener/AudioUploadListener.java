package app.core.lang.main.listener;

import android.app.ProgressDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;
import com.seltavik.ld.lang.activity.EditWordDialog;

/**
 * Result of the recording's upload from the edit-word screen: closes the progress dialog.
 */
public class AudioUploadListener implements OnCompleteListener<UploadTask.TaskSnapshot> {
    public final EditWordDialog activity;
    public final ProgressDialog progressDialog;

    public AudioUploadListener(EditWordDialog activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onComplete(Task<UploadTask.TaskSnapshot> task) {
        if (!task.isSuccessful()) {
            System.out.println("Edit word audio upload failed : " + task.getException());
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
