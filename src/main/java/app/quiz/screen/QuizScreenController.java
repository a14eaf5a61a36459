/*
 * Base state shared by all quiz controllers: the activity, the dialog and cancel flags, and a
 * java.util.Timer countdown whose remaining seconds appear in timerText. This class stops, zeroes
 * and displays that countdown, shows prompts and hands an unanswered question back to
 * QuizGameActivity.
 */
package app.quiz.screen;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seltavik.ld.lang.activity.QuizGameActivity;

import java.util.Timer;

/**
 * Countdown and prompt of one question of a quiz screen. When the user continues from a prompt,
 * finishCountdown ends the question's countdown and the game's question, unanswered.
 */
public abstract class QuizScreenController {
    public Activity activity;
    /**
     * Set by showPrompt and by a failing partner; the listeners check it before acting on a load
     * result.
     */
    public boolean isDialogShowing = false;
    public boolean isCancelled = false;
    public Timer countdownTimer;
    public int remainingSeconds;
    public TextView timerText;

    public QuizScreenController(Activity activity, TextView timerText) {
        this.activity = activity;
        this.timerText = timerText;
    }

    /**
     * Ends the question's countdown and hands the question back to the game, unanswered.
     */
    public void finishCountdown() {
        stopCountdown();
        // Zeroing before showRemaining makes the label read "0" even when the timer stopped with
        // seconds left.
        remainingSeconds = 0;
        showRemaining();
        ((QuizGameActivity) activity).endQuestion(false);
    }

    public void stopCountdown() {
        // Null until a timer is assigned; a second cancel of the same Timer has no further effect,
        // so the several paths that stop the countdown may overlap.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    public void showRemaining() {
        if (timerText != null) {
            timerText.setText(Integer.toString(remainingSeconds));
        }
    }

    /**
     * Shows a prompt that cannot be cancelled by a tap outside: one button leaves the screen, the
     * other goes on with the quiz.
     */
    public void showPrompt(String message, String exitText, DialogInterface.OnClickListener exitListener,
                           String continueText, DialogInterface.OnClickListener continueListener) {
        // When the activity is gone or finishing, no dialog is shown and isDialogShowing stays
        // false, since an AlertDialog needs a live window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        isDialogShowing = true;
        if (countdownTimer == null) {
            // The prompt's buttons cancel the timer, so there is always one to cancel.
            countdownTimer = new Timer();
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(exitText, exitListener)
                .setPositiveButton(continueText, continueListener)
                .show();
    }

    /**
     * Stops everything when the screen goes away; later ticks and callbacks do nothing.
     */
    public void cancel() {
        isCancelled = true;
        stopCountdown();
    }
}
