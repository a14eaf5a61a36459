/*
 * Completion listener for a favourite's cloud write. Because it hears both outcomes, it prints
 * whether the word id was saved or not, with the exception.
 */
package app.lang.learn.core.util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * The write of a favourite's cloud document finished (attached as a completion listener, so it
 * also hears a failure).
 */
public class FavouriteAddSuccessListener implements OnCompleteListener<Void> {
    public final int wordId;

    public FavouriteAddSuccessListener(int wordId) {
        this.wordId = wordId;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("Favourite " + wordId + " saved to the cloud.");
        } else {
            // The exception can be null when the write was cancelled.
            System.out.println("Favourite " + wordId + " not saved to the cloud : " + task.getException());
        }
    }
}
