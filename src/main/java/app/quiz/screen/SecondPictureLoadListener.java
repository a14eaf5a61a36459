/*
 * Another Picasso callback for an ImageGamePictureController, acting like PictureLoadListener:
 * flags and display on success, ImageGamePictureController.handleFailure on error, both only while
 * no dialog is showing.
 */
package app.quiz.screen;

import app.language.AppUtils;
import com.squareup.picasso.Callback;

public class SecondPictureLoadListener implements Callback {
    public final ImageGamePictureController owner;

    public SecondPictureLoadListener(final ImageGamePictureController owner) {
        this.owner = owner;
    }

    /**
     * A success is ignored while a dialog is showing, so the picture view is left unchanged.
     */
    @Override
    public void onSuccess() {
        if (!this.owner.isDialogShowing) {
            this.owner.loadState = 1;
            this.owner.showContent();
            this.owner.loadFinished = true;
            AppUtils.showLoadedView(this.owner.pictureView);
            this.owner.imageLoaded = true;
        }
    }

    /**
     * A failure under a dialog leaves loadFinished false, so the timeout runnable can still report
     * it.
     */
    @Override
    public void onError(final Exception ex) {
        if (!this.owner.isDialogShowing) {
            // loadFinished is set before handleFailure, so it is already true when the prompt goes
            // up and the controller's handler has been cleared.
            this.owner.loadFinished = true;
            ImageGamePictureController.handleFailure(this.owner);
        }
    }
}
