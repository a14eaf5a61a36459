/*
 * Dialog button handler for an ImageGamePictureController: it clears the dialog flag, dismisses
 * the dialog and finishes the owner's activity without cancelling its countdown timer.
 */
package app.quiz.screen;

import android.content.DialogInterface;

public class QuitDialogClickListener implements DialogInterface.OnClickListener {
    public final ImageGamePictureController owner;

    public QuitDialogClickListener(final ImageGamePictureController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.owner.isDialogShowing = false;
        dialogInterface.dismiss();
        this.owner.activity.finish();
    }
}
