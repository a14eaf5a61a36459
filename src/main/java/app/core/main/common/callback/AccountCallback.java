/*
 * Two-way result of an asynchronous account step. EmailSignInListener calls exactly one of these
 * methods per finished task.
 */
package app.core.main.common.callback;

/**
 * Result of an account step (email sign-in, linking the guest to an email, moving the guest's
 * data): success, or the failure's exception.
 */
public interface AccountCallback {
    void onSuccess();

    void onFailure(Exception e);
}
