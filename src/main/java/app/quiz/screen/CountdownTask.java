/*
 * Timer task that posts CountdownController.tick to the UI thread on each run, since the Timer
 * thread is not the UI thread; nothing is posted once the owner is cancelled or has no activity.
 */
package app.quiz.screen;

import android.app.Activity;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {
    public final CountdownController owner;

    public CountdownTask(final CountdownController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.isCancelled) {
            final Activity activity = this.owner.activity;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        CountdownController.tick(CountdownTask.this.owner);
                    }
                });
            }
        }
    }
}
