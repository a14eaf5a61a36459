package app.core.main.common.callback;

/**
 * Result of an account or upload step: success, or the failure's exception.
 */
public interface ContributionCallback {
    void onSuccess();

    void onFailure(Exception e);
}
