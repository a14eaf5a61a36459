package app.quiz.screen;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Countdown and prompt of one question of a quiz screen. The countdown ticks once a second on the
 * UI thread; at zero, or when the user continues from a prompt, finishCountdown ends the
 * question and tells the screen through onCountdownFinished.
 */
public abstract class QuizScreenController {
    public Activity activity;
    public boolean isDialogShowing = false;
    public boolean isCancelled = false;
    public Timer countdownTimer;
    public int remainingSeconds;
    public TextView timerText;
    public Runnable onCountdownFinished;

    public QuizScreenController(Activity activity, TextView timerText) {
        this.activity = activity;
        this.timerText = timerText;
    }

    /**
     * Starts a new countdown of the given length, replacing a running one.
     */
    public void startCountdown(int seconds) {
        stopCountdown();
        remainingSeconds = seconds;
        showRemaining();
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(createTickTask(), 1000L, 1000L);
    }

    /**
     * The task the countdown timer runs every second; it must call tickOnce on the UI thread.
     */
    public TimerTask createTickTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (!isCancelled && activity != null) {
                    activity.runOnUiThread(QuizScreenController.this::tickOnce);
                }
            }
        };
    }

    /**
     * One second passed. The count stands still while a prompt is showing.
     */
    public void tickOnce() {
        if (isCancelled || isDialogShowing) {
            return;
        }
        if (remainingSeconds > 0) {
            remainingSeconds--;
            showRemaining();
        }
        if (remainingSeconds <= 0) {
            stopCountdown();
            finishCountdown();
        }
    }

    /**
     * Ends the question's countdown and hands over to the screen.
     */
    public void finishCountdown() {
        stopCountdown();
        remainingSeconds = 0;
        showRemaining();
        if (!isCancelled && onCountdownFinished != null) {
            onCountdownFinished.run();
        }
    }

    public void stopCountdown() {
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
