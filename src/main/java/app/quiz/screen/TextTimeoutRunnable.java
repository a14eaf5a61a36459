/*
 * Runs after a delay for a RightPictureController: if its image load has not finished, it cancels
 * every Picasso request under the text-image tag and reports the failure through handleFailure.
 */
package app.quiz.screen;

import android.util.Log;

import com.squareup.picasso.Picasso;

public class TextTimeoutRunnable implements Runnable {
    public final RightPictureController owner;

    public TextTimeoutRunnable(final RightPictureController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d("Handler", "Running Handler");
        if (!this.owner.loadFinished) {
            Picasso.get().cancelTag("TextImageGametag");
            RightPictureController.handleFailure(this.owner);
        }
    }
}
