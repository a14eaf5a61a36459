/*
 * Click handler for one option button of the audio game. It reads and writes the game screen's
 * shared fields (isAudioPlaying, mediaPlayer, optionButtons, optionLabels), so only one option
 * recording plays at a time across all option listeners. Subclasses only fix the index.
 */
package app.common.lang.core.listener;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.seltavik.ld.lang.activity.AudioGameSample2;
import com.seltavik.ld.lang.polish.R;

import app.language.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the audio of one answer option of the Sound Dice game and shows that option's select
 * label, like app.turbo.play.AudioOptionClickListener does for the third option. index is the
 * slot in the option paths, the option buttons and the select labels.
 */
public class AudioOptionListener implements View.OnClickListener {

    public final AudioGameSample2 sampleActivity;
    /**
     * Raw list; the entry at index is cast to String as the file name, so it must hold String
     * names.
     */
    public final ArrayList audioPaths;
    public final int index;

    public AudioOptionListener(AudioGameSample2 activity, ArrayList paths, int optionIndex) {
        sampleActivity = activity;
        audioPaths = paths;
        index = optionIndex;
    }

    @Override
    public void onClick(View view) {
        // isAudioPlaying is shared by all option buttons, so a second tap on any of them while a
        // recording plays only shows a message.
        if (sampleActivity.isAudioPlaying) {
            AppUtils.showToast(sampleActivity, sampleActivity.labels.get("msgStopAudioOfRalbeLio"));
            return;
        }
        String fileName = (String) audioPaths.get(index);
        try {
            sampleActivity.isAudioPlaying = true;
            // The select label appears before the file check, so it stays visible even when the
            // recording is missing.
            sampleActivity.optionLabels[index].setVisibility(View.VISIBLE);
            File audioFile = new File(sampleActivity.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("extractionPath", "") + "voice/" + fileName);
            if (audioFile.exists()) {
                // The button shows the disabled look while playing and gets the enabled look back
                // in the completion callback.
                sampleActivity.optionButtons[index].setBackground(AppCompatResources.getDrawable(sampleActivity, R.drawable.audio_options_disable));
                if (sampleActivity.mediaPlayer != null) {
                    sampleActivity.mediaPlayer.release();
                    sampleActivity.mediaPlayer = null;
                }
                sampleActivity.mediaPlayer = MediaPlayer.create(sampleActivity, Uri.fromFile(audioFile));
                sampleActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        // Clearing the flag here is what lets the next option tap play.
                        sampleActivity.isAudioPlaying = false;
                        sampleActivity.optionButtons[index].setBackground(AppCompatResources.getDrawable(sampleActivity, R.drawable.audio_option_enable));
                    }
                });
                sampleActivity.mediaPlayer.start();
            } else {
                AppUtils.showAudioMissing(sampleActivity, sampleActivity.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("target_language_name", ""));
                // The flag is reset at once when the file is missing, since no completion callback
                // will follow.
                sampleActivity.isAudioPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // IllegalArgumentException, SecurityException and IllegalStateException are only
            // logged; any other exception also shows the msgAudioNotFound message.
            if (!(e instanceof IllegalArgumentException || e instanceof SecurityException || e instanceof IllegalStateException)) {
                AppUtils.showToast(sampleActivity, sampleActivity.labels.get("msgAudioNotFound"));
            }
            // After any failure the flag is cleared so later taps are not blocked, and the tapped
            // view gets the enabled look back.
            sampleActivity.isAudioPlaying = false;
            view.setBackground(AppCompatResources.getDrawable(sampleActivity, R.drawable.audio_option_enable));
        }
    }
}
