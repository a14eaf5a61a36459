package app.quiz.screen;

import android.content.DialogInterface;

public class TextExitDialogClickListener implements DialogInterface.OnClickListener {
    public final TextAdController owner;

    public TextExitDialogClickListener(final TextAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Also clears timerRunning before the dialog is dismissed and the activity finished.
        this.owner.isDialogShowing = false;
        this.owner.timerRunning = false;
        dialogInterface.dismiss();
        this.owner.activity.finish();
    }
}
