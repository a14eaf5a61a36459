/*
 * Dialog button handler for a LeftPictureController: it clears the dialog flag, cancels the
 * owner's countdown timer and then calls the owner's finishCountdown.
 */
package app.quiz.screen;

import android.content.DialogInterface;

public class ResumeDialogClickListener implements DialogInterface.OnClickListener {
    public final LeftPictureController owner;

    public ResumeDialogClickListener(final LeftPictureController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.owner.isDialogShowing = false;
        this.owner.countdownTimer.cancel();
        this.owner.finishCountdown();
    }
}
