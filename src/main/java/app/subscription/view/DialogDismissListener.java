/*
 * When the purchase dialog is dismissed, drops the view model's sku and product id lists and sets
 * go_for_purchase in preferences. It also clears purchaseDialogShown so that the dialog may be
 * shown again.
 */
package app.subscription.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class DialogDismissListener implements DialogInterface.OnDismissListener
{
    public final SubscriptionViewModel viewModel;
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only non-empty lists are replaced with null; an empty list stays as it is.
        if(viewModel.skuList != null && viewModel.skuList.size() > 0)
            viewModel.skuList = null;
        if(viewModel.productIdList != null && viewModel.productIdList.size() > 0)
            viewModel.productIdList = null;
        // apply writes asynchronously, so the flag may not yet be on disk when this returns.
        editor.putBoolean("go_for_purchase" , true).apply();
        viewModel.purchaseDialogShown = false;
        dialog.dismiss();
    }

    public DialogDismissListener(SubscriptionViewModel viewModel, SharedPreferences.Editor editor, Dialog dialog)
    {
        this.viewModel = viewModel;
        this.editor = editor;
        this.dialog = dialog;
    }
}
