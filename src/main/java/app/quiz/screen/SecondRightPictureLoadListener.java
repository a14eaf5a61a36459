/*
 * Another Picasso callback for a RightPictureController. On success it sets loadFinished only when
 * no dialog is showing, while on error it sets it before the dialog check and then calls
 * RightPictureController.handleFailure.
 */
package app.quiz.screen;

import app.language.AppUtils;
import com.squareup.picasso.Callback;

public class SecondRightPictureLoadListener implements Callback {
    public final RightPictureController owner;

    public SecondRightPictureLoadListener(final RightPictureController owner) {
        this.owner = owner;
    }

    /**
     * A success is ignored while a dialog is showing, so the picture view is left unchanged.
     */
    @Override
    public void onSuccess() {
        if (!this.owner.isDialogShowing) {
            // Success order: loadState first, then showContent withdrawing the timeout, then
            // loadFinished and the picture.
            this.owner.loadState = 1;
            this.owner.showContent();
            this.owner.loadFinished = true;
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
            RightPictureController.handleFailure(this.owner);
        }
    }
}
