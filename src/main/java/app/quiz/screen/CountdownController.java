/*
 * Runs a per-second countdown for a quiz question on a java.util.Timer. Its state lives in fields
 * taken from QuizScreenController.
 */
package app.quiz.screen;

import android.app.Activity;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

import java.util.Timer;

/**
 * Countdown of a quiz game's question. Each tick (CountdownTask) counts one second down; when
 * the time is up the user may leave the screen or go on, which ends the question.
 */
public class CountdownController extends QuizScreenController {

    public CountdownController(Activity activity, TextView timerText) {
        super(activity, timerText);
    }

    /** Counts down from the seconds left. */
    public void resumeCountdown() {
        // Stopping first prevents two timers from ticking together, which would count down twice a
        // second.
        stopCountdown();
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new CountdownTask(this), 1000L, 1000L);
    }

    public static void tick(CountdownController owner) {
        // A cancelled screen or an open dialog freezes the count without stopping the timer.
        if (owner.isCancelled || owner.isDialogShowing) {
            return;
        }
        if (owner.remainingSeconds > 0) {
            owner.remainingSeconds--;
            owner.showRemaining();
        }
        // From 1 a tick reaches 0 and shows the time-up prompt at once. At zero the prompt is
        // shown again on every later tick while isDialogShowing stays false.
        if (owner.remainingSeconds <= 0) {
            owner.showPrompt(owner.activity.getString(R.string.quiz_time_up),
                    owner.activity.getString(R.string.quiz_exit), new ExitDialogClickListener(owner),
                    owner.activity.getString(R.string.quiz_continue), new CancelDialogClickListener(owner));
        }
    }
}
