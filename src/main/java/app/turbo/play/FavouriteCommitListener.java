/*
 * Carries out the steps of the favourite sync that follow the upload. After the batch commit it
 * fetches the whole favourite collection and turns each document into a WordCard. It then starts
 * FavouriteMergeTask as an inner task of the same sync. Each step runs only when the one before
 * succeeded; on failure it logs the exception and stops.
 */
package app.turbo.play;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.ld.lang.activity.FavouriteActivity;

import java.util.ArrayList;

import app.wordlist.WordCard;

/**
 * Runs when the favourite sync's upload batch is committed: reads the user's favourites back from
 * user_contribution/language/user_collection/<uid>/favourite_collection and hands them (one card
 * per document, wordId = entity_id) to the sync's merge task. When the upload or the read fails,
 * nothing is merged and a favourites screen hides its progress row.
 */
public class FavouriteCommitListener implements OnCompleteListener<Void> {
    public final FavouriteActivity.FavouriteSyncTask task;
    public final ArrayList<Integer> uploadedIds;

    public FavouriteCommitListener(FavouriteActivity.FavouriteSyncTask task, ArrayList<Integer> uploadedIds) {
        this.task = task;
        this.uploadedIds = uploadedIds;
    }

    @Override
    public void onComplete(Task<Void> commitTask) {
        if (!commitTask.isSuccessful()) {
            System.out.println("Favourite upload failed : " + commitTask.getException());
            hideProgress();
            return;
        }
        // The path uses the sync's userId; the listener is added without an executor, so it runs
        // on the main thread, where hideProgress may touch views.
        FirebaseFirestore.getInstance().collection("user_contribution").document("language")
                .collection("user_collection").document(task.userId)
                .collection("favourite_collection").get()
                .addOnCompleteListener(this::onFavouritesRead);
    }

    public void onFavouritesRead(Task<QuerySnapshot> readTask) {
        if (!readTask.isSuccessful() || readTask.getResult() == null) {
            System.out.println("Favourite read failed : " + readTask.getException());
            hideProgress();
            return;
        }
        ArrayList<WordCard> cloudFavourites = new ArrayList<>();
        for (DocumentSnapshot document : readTask.getResult().getDocuments()) {
            // getLong returns null when the field is absent; such documents are skipped.
            Long entityId = document.getLong("entity_id");
            if (entityId != null) {
                // intValue truncates, so an id outside the int range wraps.
                cloudFavourites.add(new WordCard(entityId.intValue()));
            }
        }
        // Inner-class creation needs the outer sync task; the merge receives the same context the
        // sync was started with.
        task.new FavouriteMergeTask(cloudFavourites, task.context).execute();
    }

    public void hideProgress() {
        // Only a FavouriteActivity has a progress row; for any other context nothing happens.
        if (task.context instanceof FavouriteActivity) {
            FavouriteActivity activity = (FavouriteActivity) task.context;
            if (activity.syncProgressLayout != null) {
                activity.syncProgressLayout.setVisibility(View.GONE);
            }
        }
    }
}
