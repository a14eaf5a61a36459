/*
 * Callback handed to the save service. It updates the edit screen's public contributeInProgress
 * and contributionSaved fields, shows a toast and closes the screen on success.
 */
package app.core.lang.main.listener;

import com.seltavik.ld.lang.activity.EditWordDialog;
import com.seltavik.ld.lang.service.SaveContributionToFirebaseService;

import app.language.AppUtils;

/**
 * Result of saving an edit-word contribution: once saved, the contribution is counted for the
 * caller, the user thanked and the screen closed; after a failure the user can submit again.
 */
public class ContributionSaveListener implements SaveContributionToFirebaseService.SaveCallback {
    public final EditWordDialog activity;

    public ContributionSaveListener(EditWordDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveComplete(boolean saved) {
        // Cleared on both outcomes so submitting is no longer blocked; on failure the screen stays
        // open for another try.
        activity.contributeInProgress = false;
        if (saved) {
            // Set before finish so the flag is already in place while the screen closes.
            activity.contributionSaved = true;
            AppUtils.showToast(activity, activity.labels.get("msgThankForContribution"));
            activity.finish();
        } else {
            AppUtils.showToast(activity, activity.labels.get("msgInternetErrorAlert"));
        }
    }
}
