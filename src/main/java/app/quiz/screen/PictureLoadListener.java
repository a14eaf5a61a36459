/*
 * Picasso callback for an ImageGamePictureController's load. It sets the controller's flags on
 * success and hands a failure to ImageGamePictureController.handleFailure, doing nothing on either
 * path while a dialog is showing.
 */
package app.quiz.screen;

import app.language.AppUtils;
import com.squareup.picasso.Callback;

public class PictureLoadListener implements Callback {
    public final ImageGamePictureController owner;

    public PictureLoadListener(final ImageGamePictureController owner) {
        this.owner = owner;
    }

    /**
     * A success is ignored while a dialog is showing, so the picture view is left unchanged.
     */
    @Override
    public void onSuccess() {
        if (!this.owner.isDialogShowing) {
            this.owner.loadState = 1;
            // Here showContent, which withdraws the timeout, runs before loadFinished is set; both
            // run on the main thread, so the timeout cannot slip in between them.
            this.owner.showContent();
            this.owner.loadFinished = true;
            AppUtils.showLoadedView(this.owner.pictureView);
            this.owner.imageLoaded = true;
        }
    }

    /**
     * Unlike the success path, a failure under a dialog leaves loadFinished false, so the timeout
     * can still report it later.
     */
    @Override
    public void onError(final Exception ex) {
        if (!this.owner.isDialogShowing) {
            this.owner.loadFinished = true;
            ImageGamePictureController.handleFailure(this.owner);
        }
    }
}
