/*
 * The screen checks app verification, then builds the word list for one category from
 * DatabaseHelper and hands it to WordListAdapter. A RalbeLioActivity controller drives playback
 * over the same list, adapter and views. The activity serves as the adapter's WordListListener:
 * row taps open the word, and media players take the controller's speed.
 */
package com.seltavik.ld.lang.activity;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.WordListAdapter;
import app.language.AppUtils;
import app.listener.WordListListener;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.RalbeLioActivity;
import app.wordlist.WordCard;

/**
 * Words of one category. It receives the category (categoryId, categoryName) and lists the
 * category's words on the favourites' layout with the same adapter and turbo play bar; a row opens
 * the word's dialog.
 */
public class WordsActivity extends ActionBarHomeActivity implements WordListListener {

    public int categoryId;
    public String categoryName;
    public ArrayList<WordCard> words;
    public WordListAdapter wordsAdapter;
    public RalbeLioActivity listController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When verification fails, the activity reports it and finishes before setting any layout,
        // so none of the fields below are set.
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_words);
        // Without the extra, categoryId defaults to 0.
        categoryId = getIntent().getIntExtra("categoryId", 0);
        categoryName = getIntent().getStringExtra("categoryName");
        HashMap<String, String> labels = getLabels();
        setupToolbar(categoryName, true, findViewById(R.id.custom_toolbar));
        loadAdView(R.id.adViewLayout);
        // This screen shares its layout with the favourites screen but never shows the rewarded
        // section.
        findViewById(R.id.rewardedLayout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_word_txt)).setText(labels.get("lblWords"));
        ((TextView) findViewById(R.id.tv_render_phonetic_text)).setText(labels.get("lblRendering") + "\r\n " + labels.get("lblPhonetic"));
        ((TextView) findViewById(R.id.tv_audio_text)).setText(labels.get("lblAudio"));
        RecyclerView list = findViewById(R.id.lv_words);
        // A one-column grid lays the words out as a single vertical list.
        list.setLayoutManager(new GridLayoutManager(this, 1));
        words = DatabaseHelper.getInstance(this).getCategoryWords(categoryId, this);
        // This screen and the controller below share the same word list and adapter instance.
        wordsAdapter = new WordListAdapter(words, this, false, 0, false, labels, false, false, this);
        list.setAdapter(wordsAdapter);
        listController = new RalbeLioActivity(this, words, list, wordsAdapter, true,
                (AppBarLayout) findViewById(R.id.app_bar_layout), false, (RelativeLayout) findViewById(R.id.rl_times_repeat));
        // initViews runs after construction, when the controller already holds the list and the
        // bar views.
        listController.initViews();
    }

    @Override
    public void onPause() {
        // The controller is null when onCreate finished early on failed verification.
        if (listController != null) {
            // On every pause the controller's back-press handling runs before the activity pauses.
            listController.onBackPressed();
        }
        super.onPause();
    }

    @Override
    public void onItemSelected(int position) {
        // The category name is passed along with the position to the word's dialog.
        wordsAdapter.openWord(position, categoryName);
    }

    @Override
    public void applyPlaybackSpeed(MediaPlayer mediaPlayer) {
        // The speed is read at call time, so a change in the controller applies to the next player
        // passed in; setPlaybackParams needs API 23 or later.
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(listController.playbackSpeed));
    }

    // The rows here have no microphone and no remove button, so these callbacks have nothing to do.
    @Override
    public void onWordsUpdated() {
    }

    @Override
    public void onMicClicked(String word, ImageView micImage) {
    }

    @Override
    public void showSnackbar(String msg, boolean isLong) {
    }

    @Override
    public void cancelListener() {
    }

    @Override
    public int getCurrentPosition() {
        // Always 0, since this screen tracks no current row.
        return 0;
    }
}
