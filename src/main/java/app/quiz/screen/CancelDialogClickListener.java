/*
 * Dialog button handler for a CountdownController: it clears the dialog flag, cancels the owner's
 * countdown timer and then hands control to the owner's finishCountdown.
 */
package app.quiz.screen;

import android.content.DialogInterface;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final CountdownController owner;

    public CancelDialogClickListener(final CountdownController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.owner.isDialogShowing = false;
        this.owner.countdownTimer.cancel();
        this.owner.finishCountdown();
    }
}
