/*
 * Cancels the no-internet alert when its OK button is pressed; cancel also fires any cancel
 * listener set on that dialog.
 */
package app.language.learning.common.listeners;

import android.content.DialogInterface;

import com.seltavik.ld.lang.activity.NewUpgradeActivity;

/**
 * OK of the "no internet" alert: closes the alert.
 */
public class InternetAlertOkListener implements DialogInterface.OnClickListener {
    public final NewUpgradeActivity activity;

    public InternetAlertOkListener(NewUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
