/*
 * Prints a failed cloud delete of a favourite, with its exception, to standard output and does
 * nothing else.
 */
package app.language;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A favourite's cloud document could not be deleted.
 */
public class DeleteFailureListener implements OnFailureListener {

    @Override
    public void onFailure(Exception e) {
        System.out.println("Favourite not deleted from the cloud : " + e);
    }
}
