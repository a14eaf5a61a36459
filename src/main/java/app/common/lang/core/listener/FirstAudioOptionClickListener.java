/*
 * Fixes AudioOptionListener to slot 0; all playback and shared-flag handling come from the base
 * class.
 */
package app.common.lang.core.listener;

import com.seltavik.ld.lang.activity.AudioGameSample2;

import java.util.ArrayList;

/**
 * Plays the audio of the first answer option (index 0) of the Sound Dice game.
 */
public class FirstAudioOptionClickListener extends AudioOptionListener {

    public FirstAudioOptionClickListener(AudioGameSample2 activity, ArrayList paths) {
        super(activity, paths, 0);
    }
}
