/*
 * Failure listener for a favourite's cloud write: it prints the word id with the exception.
 */
package app.lang.learn.core.util;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A favourite's cloud document could not be written.
 */
public class FavouriteAddFailureListener implements OnFailureListener {
    public final int wordId;

    public FavouriteAddFailureListener(int wordId) {
        this.wordId = wordId;
    }

    @Override
    public void onFailure(Exception e) {
        // Only printed; the favourite is not retried or removed here.
        System.out.println("Favourite " + wordId + " failed : " + e);
    }
}
