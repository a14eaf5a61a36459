/*
 * Dialog button handler for an ImageGamePictureController: it clears the dialog flag, cancels the
 * owner's countdown timer and then calls the owner's finishCountdown.
 */
package app.quiz.screen;

import android.content.DialogInterface;

public class ResetDialogClickListener implements DialogInterface.OnClickListener {
    public final ImageGamePictureController owner;

    public ResetDialogClickListener(final ImageGamePictureController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.owner.isDialogShowing = false;
        this.owner.countdownTimer.cancel();
        this.owner.finishCountdown();
    }
}
