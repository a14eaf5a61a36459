/*
 * Dialog button handler whose only action is to cancel the dialog it belongs to.
 */
package app.subscription.view;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    public CancelDialogListener(SubscriptionViewModel viewModel)
    {
    }
}
