/*
 * Picasso callback for a LeftPictureController's load; it writes the controller's load flags and
 * passes failures to LeftPictureController.handleFailure.
 */
package app.quiz.screen;

import app.language.AppUtils;
import com.squareup.picasso.Callback;

public class LeftPictureLoadListener implements Callback {
    public final LeftPictureController owner;

    public LeftPictureLoadListener(final LeftPictureController owner) {
        this.owner = owner;
    }

    /**
     * A success is ignored while a dialog is showing, so the picture view is left unchanged.
     */
    @Override
    public void onSuccess() {
        // isDialogShowing is true once a prompt is up or, for a partner, once the other picture
        // has failed; load resets it for the next question.
        if (!this.owner.isDialogShowing) {
            this.owner.loadState = 1;
            this.owner.loadFinished = true;
            // showContent first withdraws the timeout, so the timeout cannot fire once this
            // success is recorded.
            this.owner.showContent();
            AppUtils.showLoadedView(this.owner.pictureView);
            this.owner.imageLoaded = true;
        }
    }

    /**
     * loadFinished is set even under a dialog, so the timeout will not report again.
     */
    @Override
    public void onError(final Exception ex) {
        this.owner.loadFinished = true;
        if (!this.owner.isDialogShowing) {
            LeftPictureController.handleFailure(this.owner);
        }
    }
}
