/*
 * Converts the bar's integer progress to a float speed and writes it to whichever player the
 * ControlBar serves.
 */
package app.turbo.play;

import android.widget.SeekBar;

/**
 * Sets the playback speed of the panel's turbo player from the pitch bar: progress 10 is normal
 * speed (1.0), each step is 0.1, and the lowest speed is 0.1. The pitch label shows the speed.
 */
public class PitchSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ControlBar controlBar;

    public PitchSeekListener(ControlBar controlBar) {
        this.controlBar = controlBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is raised to 1, giving 0.1; progress 15 gives 1.5.
        float speed = Math.max(progress, 1) / 10f;
        // Same rule as ControlBar: controller if set, otherwise ralbeLio.
        if (controlBar.controller != null) {
            controlBar.controller.playbackSpeed = speed;
        } else {
            controlBar.ralbeLio.playbackSpeed = speed;
        }
        // Shows, for example, "<label>:- 1.5", using the float's default text form.
        controlBar.pitchLabel.setText(controlBar.labels.get("lblPitchValues") + ":- " + speed);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
