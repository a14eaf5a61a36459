/*
 * Callback from the contribution save service for the contribute screen. It always clears the
 * submitting flag; on a successful save it marks the contribution saved, thanks the user and
 * closes the screen, and otherwise it shows the network error message.
 */
package app.lang.core.base.callback;

import com.seltavik.ld.lang.activity.ContributeDialog;
import com.seltavik.ld.lang.service.SaveContributionToFirebaseService;

import app.language.AppUtils;

/**
 * Result of saving a contribution from the contribute screen: once saved, the contribution is
 * counted, the user thanked and the screen closed; after a failure the user can submit again.
 */
public class ContributionSaveCallback implements SaveContributionToFirebaseService.SaveCallback {
    public final ContributeDialog activity;

    public ContributionSaveCallback(ContributeDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveComplete(boolean saved) {
        // The flag is cleared in both branches, so after a failure the submit button works again.
        activity.isSubmitting = false;
        if (saved) {
            // The flag is set before finish, so the screen's teardown can see that the
            // contribution was saved.
            activity.contributionSaved = true;
            AppUtils.showToast(activity, activity.translations.get("msgThankForContribution"));
            activity.finish();
        } else {
            AppUtils.showToast(activity, activity.translations.get("msgInternetErrorAlert"));
        }
    }
}
