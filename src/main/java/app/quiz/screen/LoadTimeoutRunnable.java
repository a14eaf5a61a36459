/*
 * Runs after a delay for a LeftPictureController: if the image load has not finished, it cancels
 * every Picasso request under the text-image tag and reports the failure through handleFailure.
 */
package app.quiz.screen;

import android.util.Log;

import com.squareup.picasso.Picasso;

public class LoadTimeoutRunnable implements Runnable {
    public final LeftPictureController owner;

    public LoadTimeoutRunnable(final LeftPictureController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d("Handler", "Running Handler");
        if (!this.owner.loadFinished) {
            Picasso.get().cancelTag("TextImageGametag");
            LeftPictureController.handleFailure(this.owner);
        }
    }
}
