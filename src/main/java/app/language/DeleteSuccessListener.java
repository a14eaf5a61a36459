/*
 * Prints to standard output that a favourite's cloud delete succeeded, and takes no other action.
 */
package app.language;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A favourite's cloud document was deleted.
 */
public class DeleteSuccessListener implements OnSuccessListener<Void> {

    @Override
    public void onSuccess(Void result) {
        System.out.println("Favourite deleted from the cloud.");
    }
}
