/*
 * Fixes AudioOptionListener to slot 3; all playback and shared-flag handling come from the base
 * class.
 */
package app.common.lang.core.listener;

import com.seltavik.ld.lang.activity.AudioGameSample2;

import java.util.ArrayList;

/**
 * Plays the audio of the fourth answer option (index 3) of the Sound Dice game.
 */
public class FourthAudioOptionClickListener extends AudioOptionListener {

    public FourthAudioOptionClickListener(AudioGameSample2 activity, ArrayList paths) {
        super(activity, paths, 3);
    }
}
