/*
 * Per-second game countdown: the Timer thread posts each tick to the UI thread, unless the owner
 * is cancelled or has no activity. A tick with time left shows remainingSeconds, lowers it by one,
 * and plays the clock sound if sound is on and fewer than 10 seconds remain. At zero the tick sets
 * attemptCount to totalSeconds and calls GameScreen.onTimeUp.
 */
package app.quiz.screen;

import android.app.Activity;

import com.seltavik.ld.lang.polish.R;

import java.util.TimerTask;

public class GameTimerTask extends TimerTask {
    public final GameScreen owner;

    public GameTimerTask(final GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.isCancelled) {
            final Activity activity = this.owner.activity;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The value is shown before it is lowered, so starting at 3 shows 3, 2
                            // and 1, and the fourth tick calls onTimeUp.
                            if (GameTimerTask.this.owner.remainingSeconds > 0) {
                                GameTimerTask.this.owner.timerText.setText(Integer.toString(GameTimerTask.this.owner.remainingSeconds));
                                --GameTimerTask.this.owner.remainingSeconds;
                                if (GameTimerTask.this.owner.soundEnabled && GameTimerTask.this.owner.remainingSeconds < 10) {
                                    GameTimerTask.this.owner.soundPlayer.play(R.raw.clock_sound);
                                }
                            }
                            else {
                                GameTimerTask.this.owner.attemptCount = GameTimerTask.this.owner.totalSeconds;
                                GameScreen.onTimeUp(GameTimerTask.this.owner);
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
