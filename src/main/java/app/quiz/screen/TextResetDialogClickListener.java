/*
 * Dialog button handler for a RightPictureController: it clears the dialog and timerRunning flags,
 * cancels the countdown timer and then calls the owner's finishCountdown.
 */
package app.quiz.screen;

import android.content.DialogInterface;

public class TextResetDialogClickListener implements DialogInterface.OnClickListener {
    public final RightPictureController owner;

    public TextResetDialogClickListener(final RightPictureController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.owner.isDialogShowing = false;
        this.owner.timerRunning = false;
        this.owner.countdownTimer.cancel();
        this.owner.finishCountdown();
    }
}
