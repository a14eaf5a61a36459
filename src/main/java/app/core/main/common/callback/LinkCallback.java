/*
 * Receives the outcome of the link dialog's email look-up. LinkAccountListener calls
 * onEmailChecked after a successful look-up and onError otherwise.
 */
package app.core.main.common.callback;

/**
 * Told by LinkAccountListener how the link dialog goes on once the email has been looked up.
 * Every method does nothing unless overridden.
 */
public interface LinkCallback {
    /** The email already has an account (sign in to it) or not (create one with a name). */
    default void onEmailChecked(boolean accountExists) {
    }

    /**
     * The exception can be null when the look-up task was cancelled.
     */
    default void onError(Exception e) {
    }
}
