/*
 * Dialog button handler that cancels the dialog and then finishes the activity held by the view
 * model.
 */
package app.subscription.view;

import android.content.DialogInterface;

import com.seltavik.ld.lang.subscirption.ui.SubscriptionActivity;

public class FinishActivityListener  implements DialogInterface.OnClickListener
{
    public final SubscriptionViewModel viewModel;
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Throws ClassCastException if viewModel.activity is not a SubscriptionActivity.
        dialog.cancel();
        ((SubscriptionActivity)viewModel.activity).finish();
    }

    public FinishActivityListener(SubscriptionViewModel viewModel)
    {
        this.viewModel = viewModel;
    }
}
