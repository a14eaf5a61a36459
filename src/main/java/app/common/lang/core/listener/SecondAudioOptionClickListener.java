/*
 * Fixes AudioOptionListener to slot 1; all playback and shared-flag handling come from the base
 * class.
 */
package app.common.lang.core.listener;

import com.seltavik.ld.lang.activity.AudioGameSample2;

import java.util.ArrayList;

/**
 * Plays the audio of the second answer option (index 1) of the Sound Dice game.
 */
public class SecondAudioOptionClickListener extends AudioOptionListener {

    public SecondAudioOptionClickListener(AudioGameSample2 activity, ArrayList paths) {
        super(activity, paths, 1);
    }
}
