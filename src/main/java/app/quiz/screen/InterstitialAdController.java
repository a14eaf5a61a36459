package app.quiz.screen;

import android.app.Activity;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

/**
 * Countdown of a quiz question without a picture. Each tick (CountdownTask) counts one second
 * down; when the time is up the user may leave the screen or go on.
 */
public class InterstitialAdController extends QuizScreenController {

    public InterstitialAdController(Activity activity, TextView timerText) {
        super(activity, timerText);
    }

    public static void tick(InterstitialAdController owner) {
        if (owner.isCancelled || owner.isDialogShowing) {
            return;
        }
        if (owner.remainingSeconds > 0) {
            owner.remainingSeconds--;
            owner.showRemaining();
        }
        if (owner.remainingSeconds <= 0) {
            owner.showPrompt(owner.activity.getString(R.string.quiz_time_up),
                    owner.activity.getString(R.string.quiz_exit), new ExitDialogClickListener(owner),
                    owner.activity.getString(R.string.quiz_continue), new CancelDialogClickListener(owner));
        }
    }
}
