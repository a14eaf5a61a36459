/*
 * Click listener shared by dialog rows: it always dismisses the dialog first, then runs the row's
 * action.
 */
package app.core.main.common.ui;

import android.app.Dialog;
import android.view.View;

/**
 * A choice in a dialog: closes the dialog, then runs the choice.
 */
public class DialogChoiceListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Runnable choice;

    public DialogChoiceListener(Dialog dialog, Runnable choice) {
        this.dialog = dialog;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the action runs, so an action that opens another dialog or
        // screen doesn't start on top of this one.
        dialog.dismiss();
        choice.run();
    }
}
