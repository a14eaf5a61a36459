/*
 * Runs after a delay for an ImageGamePictureController: if the image load has not finished by
 * then, it cancels the Picasso requests tagged for the image game and reports the failure through
 * handleFailure.
 */
package app.quiz.screen;

import android.util.Log;

import com.squareup.picasso.Picasso;

public class ImageTimeoutRunnable implements Runnable {
    public final ImageGamePictureController owner;

    public ImageTimeoutRunnable(final ImageGamePictureController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d("Handler", "Running Handler");
        if (!this.owner.loadFinished) {
            Picasso.get().cancelTag("ImageGametag");
            ImageGamePictureController.handleFailure(this.owner);
        }
    }
}
