/*
 * Plays the voice clip for the third answer option in AudioGameSample2, using the activity's
 * shared MediaPlayer and its isAudioPlaying flag. A click while that flag is set only shows a
 * toast. Otherwise the click sets the flag, reveals the option's label, builds the file path from
 * the stored extraction path and starts playback with the button drawn as disabled. Completion or
 * any caught failure clears the flag again, and most of those paths also restore the enabled
 * background.
 */
package app.turbo.play;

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
 * Plays the audio of the third answer option, index 2 in the paths, labels and buttons.
 * isAudioPlaying allows only one playback at a time.
 */
public class AudioOptionClickListener implements View.OnClickListener {

    public final AudioGameSample2 sampleActivity;
    /**
     * Raw list whose elements are cast to String, so it must hold at least three String entries
     * for get(2) to succeed.
     */
    public final ArrayList audioPaths;

    public AudioOptionClickListener(AudioGameSample2 activity, ArrayList paths) {
        sampleActivity = activity;
        audioPaths = paths;
    }

    @Override
    public void onClick(View view) {
        if (!sampleActivity.isAudioPlaying) {
            String audioName = (String) audioPaths.get(2);
            System.out.println("btn2 audio " + audioName);
            try {
                // The flag is raised before anything that can throw, which is why every catch
                // branch below lowers it again.
                sampleActivity.isAudioPlaying = true;
                sampleActivity.optionLabels[2].setVisibility(View.VISIBLE);
                // The clip path is the stored extraction path, then "voice/", then the file name,
                // joined with no separator check, so the stored path must end with its own
                // separator.
                File audioFile = new File(sampleActivity.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("extractionPath", "") + "voice/" + audioName);
                if (audioFile.exists()) {
                    // The disabled look is applied only once the file is known to exist; on the
                    // missing-file branch the button keeps its current background.
                    sampleActivity.optionButtons[2].setBackground(AppCompatResources.getDrawable(sampleActivity, R.drawable.audio_options_disable));
                    Uri uri = Uri.fromFile(audioFile);
                    // The previous player is released before a new one is assigned, so the
                    // activity holds at most one native player at a time.
                    if (sampleActivity.mediaPlayer != null) {
                        sampleActivity.mediaPlayer.release();
                        sampleActivity.mediaPlayer = null;
                    }
                    // MediaPlayer.create returns null when it cannot prepare the file. The next
                    // call then throws a NullPointerException, which the final catch handles with
                    // the msgAudioNotFound toast.
                    sampleActivity.mediaPlayer = MediaPlayer.create(sampleActivity, uri);
                    sampleActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The released player stays referenced by the field; the next click's
                            // null check still sees it and releases it again before creating a new
                            // one.
                            sampleActivity.mediaPlayer.release();
                            sampleActivity.isAudioPlaying = false;
                            sampleActivity.optionButtons[2].setBackground(AppCompatResources.getDrawable(sampleActivity, R.drawable.audio_option_enable));
                        }
                    });
                    sampleActivity.mediaPlayer.start();
                } else {
                    // When the file is missing, a message is shown using the stored
                    // target_language_name. The label made visible above stays visible.
                    AppUtils.showAudioMissing(sampleActivity, sampleActivity.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("target_language_name", ""));
                    sampleActivity.isAudioPlaying = false;
                }
            } catch (IllegalArgumentException e) {
                sampleActivity.isAudioPlaying = false;
                // Here view is the clicked option button, so its enabled look is restored
                // directly.
                view.setBackground(AppCompatResources.getDrawable(sampleActivity, R.drawable.audio_option_enable));
                e.printStackTrace();
            } catch (SecurityException e) {
                sampleActivity.isAudioPlaying = false;
                view.setBackground(AppCompatResources.getDrawable(sampleActivity, R.drawable.audio_option_enable));
                e.printStackTrace();
            } catch (IllegalStateException e) {
                sampleActivity.isAudioPlaying = false;
                view.setBackground(AppCompatResources.getDrawable(sampleActivity, R.drawable.audio_option_enable));
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(sampleActivity, sampleActivity.labels.get("msgAudioNotFound"));
                sampleActivity.isAudioPlaying = false;
                view.setBackground(AppCompatResources.getDrawable(sampleActivity, R.drawable.audio_option_enable));
            }
        } else {
            // Clicks while a clip is playing are refused with a toast rather than interrupting
            // playback.
            AppUtils.showToast(sampleActivity, sampleActivity.labels.get("msgStopAudioOfRalbeLio"));
        }
    }
}
