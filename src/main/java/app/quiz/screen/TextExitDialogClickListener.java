/*
 * Dialog button handler for a RightPictureController: it clears both the dialog flag and the
 * timerRunning flag, dismisses the dialog and finishes the owner's activity.
 */
package app.quiz.screen;

import android.content.DialogInterface;

public class TextExitDialogClickListener implements DialogInterface.OnClickListener {
    public final RightPictureController owner;

    public TextExitDialogClickListener(final RightPictureController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.owner.isDialogShowing = false;
        this.owner.timerRunning = false;
        dialogInterface.dismiss();
        this.owner.activity.finish();
    }
}
