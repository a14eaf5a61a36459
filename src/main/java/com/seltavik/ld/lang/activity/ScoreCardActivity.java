/*
 * Shows the end-of-game score card: onCreate reads the results from the launching intent, checks
 * them against the stored high scores, saves the new score, and fills the labels, the answers list
 * and the toolbar title. The retry, high score, back and share buttons then act on the same
 * fields. The preferences hold the sound setting, a score card counter and a retry flag, and they
 * are shared with the game screens. sharingDir and the screenshot prefix and suffix are set in
 * onCreate. shareScore and clearScreenshots both rely on them, so neither should run before
 * onCreate has completed.
 */
package com.seltavik.ld.lang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.seltavik.ld.lang.polish.R;

import app.common.shared.lib.ScreenshotUtil;

import app.common.shared.lib.adapter.AnswersAdapter;
import app.language.AppUtils;
import app.ralbelio.AnalyticsTracker;
import app.ralbelio.AudioPackageDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ScoreCardActivity extends ActionBarHomeActivity {

    public RelativeLayout rootLayout;
    public LinearLayout scorePart1Layout, scorePart2Layout, scorePart3Layout, scorePart4Layout, scorePart5Layout, scorePart6Layout, scorePart7Layout, scorePart8Layout;
    public TextView scoreDetailText, answersTitleText, scoreLabelText, avgTimeLabelText, totalTimeLabelText, wrongAttemptLabelText, highScoreText;
    public RelativeLayout rightScoreCorner, rightCorner, leftScoreCorner, leftCorner;
    public LinearLayout backButtonLayout, buttonsLayout;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public String gameTitle;
    public RelativeLayout highScorePanel, scoreCardPanel, highScoreRow;
    public ImageView highScoreButton, newRecordImage;
    public RelativeLayout goldTrophyLayout, silverTrophyLayout, bronzeTrophyLayout;
    public HashMap<String, String> localStrings;
    /**
     * High scores for the selected category and game as returned by getScores; loaded once before
     * the new score is saved and again after, so the high score panel sees the updated list.
     */
    public ArrayList<Float> scores;

    public MediaPlayer player;

    public TextView firstScoreText, secondScoreText, thirdScoreText;

    public ListView answersList;
    public TextView scoreText, totalTimeText, averageTimeText, wrongAttemptsText;
    /**
     * Per-answer detail strings from the intent extra "details", handed unchanged to
     * AnswersAdapter.
     */
    public ArrayList<String> details;
    public ImageView retryButton, shareButton;
    public Button backButton;
    public float averageTime = 0;
    /**
     * score holds the float "score" extra cast to int, so a fractional result is truncated toward
     * zero (7.9 becomes 7) before it is compared, saved or shown.
     */
    public int score = 0, totalTime = 0, totalQuestions = 0, wrongAttempts = 0;
    public int selCategory = 0, selGame = 0;

    /**
     * Guards the retry button against a second tap starting the game twice; onResume sets it back
     * to false.
     */
    public boolean retryClicked;

    /**
     * The prefix and suffix are used both to name new screenshots and to pick which files
     * clearScreenshots deletes, so changing one side alone leaves old files behind.
     */
    public String screenshotPrefix = "score_screenShot_";
    public String screenshotSuffix = ".jpg";
    /**
     * Created in onCreate under the app-specific external files directory; shareScore and
     * clearScreenshots read it.
     */
    public File sharingDir = null;
    public File screenshotFile = null;

    @Override
    public void onStart() {
        // A tracking failure is caught and printed so it cannot stop the activity from starting.
        try {
            AnalyticsTracker.getInstance(this).trackEvent("Score Card");
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStart();
    }

    @Override
    public void onStop() {

        try {
            AnalyticsTracker.getInstance(this);
            AnalyticsTracker.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If verification leaves appState at 0, the activity finishes before any view or field is
        // set up. After finish() inside onCreate, the platform skips onStart and onResume and goes
        // straight to onDestroy, which copes with a null player.
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_score);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_score_card);
        localStrings = getLabels();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initialize fields

        answersList = (ListView) findViewById(R.id.lv_answers);
        scoreText = (TextView) findViewById(R.id.tv_score);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        answersTitleText = (TextView) findViewById(R.id.tv_Answers);
        scoreDetailText = (TextView) findViewById(R.id.tvScoredetail);
        highScoreText = (TextView) findViewById(R.id.tvHighscore);
        totalTimeLabelText = (TextView) findViewById(R.id.tv_totaltime_text);
        // The label views and the back button get a scrolling movement method so long localized
        // texts can scroll inside a fixed-size view instead of being cut off.
        totalTimeLabelText.setMovementMethod(new ScrollingMovementMethod());
        wrongAttemptLabelText = (TextView) findViewById(R.id.tv_wrongatempt_text);
        wrongAttemptLabelText.setMovementMethod(new ScrollingMovementMethod());
        avgTimeLabelText = (TextView) findViewById(R.id.tv_avgtime_text);
        avgTimeLabelText.setMovementMethod(new ScrollingMovementMethod());
        scoreLabelText = (TextView) findViewById(R.id.tv_score_text);
        scoreLabelText.setMovementMethod(new ScrollingMovementMethod());
        averageTimeText = (TextView) findViewById(R.id.tv_average_time);
        wrongAttemptsText = (TextView) findViewById(R.id.tv_wrong_attempts);
        retryButton = (ImageView) findViewById(R.id.btn_retry);
        retryButton.setVerticalScrollBarEnabled(true);
        highScoreButton = (ImageView) findViewById(R.id.btn_highscore);
        highScoreButton.setVerticalScrollBarEnabled(true);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setScroller(new Scroller(this));
        backButton.setVerticalScrollBarEnabled(true);
        backButton.setMovementMethod(new ScrollingMovementMethod());
        shareButton = (ImageView) findViewById(R.id.btn_share);
        shareButton.setVerticalScrollBarEnabled(true);
        newRecordImage = (ImageView) findViewById(R.id.iv_newrecord);

        highScorePanel = (RelativeLayout) findViewById(R.id.rl3);
        scoreCardPanel = (RelativeLayout) findViewById(R.id.rl2);
        highScoreRow = (RelativeLayout) findViewById(R.id.rlhigh_Score);
        goldTrophyLayout = (RelativeLayout) findViewById(R.id.rl_goldTrophy);
        silverTrophyLayout = (RelativeLayout) findViewById(R.id.rl_silverTrophy);
        bronzeTrophyLayout = (RelativeLayout) findViewById(R.id.rl_BronzeTrophy);
        firstScoreText = (TextView) findViewById(R.id.tv_firstscore);
        secondScoreText = (TextView) findViewById(R.id.tv_secondscore);
        thirdScoreText = (TextView) findViewById(R.id.tv_thirdscore);

        rightScoreCorner = (RelativeLayout) findViewById(R.id.iv_scorecard_rightwhitecorner);
        rightCorner = (RelativeLayout) findViewById(R.id.iv_rightwhitecorner);
        leftScoreCorner = (RelativeLayout) findViewById(R.id.iv_scorecard_leftwhitecorner);
        leftCorner = (RelativeLayout) findViewById(R.id.iv_leftwhitecorner);

        backButtonLayout = (LinearLayout) findViewById(R.id.ll_backButton);
        buttonsLayout = (LinearLayout) findViewById(R.id.ll_buttons);
        scorePart1Layout = (LinearLayout) findViewById(R.id.ll_score_part_1);
        scorePart2Layout = (LinearLayout) findViewById(R.id.ll_score_part_2);
        scorePart3Layout = (LinearLayout) findViewById(R.id.ll_score_part_3);
        scorePart4Layout = (LinearLayout) findViewById(R.id.ll_score_part_4);
        scorePart5Layout = (LinearLayout) findViewById(R.id.ll_score_part_5);
        scorePart6Layout = (LinearLayout) findViewById(R.id.ll_score_part_6);
        scorePart7Layout = (LinearLayout) findViewById(R.id.ll_score_part_7);
        scorePart8Layout = (LinearLayout) findViewById(R.id.ll_score_part_8);

        rightScoreCorner.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.yellow_right_part));
        rightCorner.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.yellow_right_part));
        leftScoreCorner.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.yellow_left_part));
        leftCorner.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.yellow_left_part));
        backButtonLayout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.yellow_plate));
        buttonsLayout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.yellow_plate));
        scorePart1Layout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.score_white_part_left));
        scorePart2Layout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.score_white_part_right));
        scorePart3Layout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.score_white_part_left));
        scorePart4Layout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.score_white_part_right));
        scorePart5Layout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.score_white_part_left));
        scorePart6Layout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.score_white_part_right));
        scorePart7Layout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.score_white_part_left));
        scorePart8Layout.setBackground(AppCompatResources.getDrawable(ScoreCardActivity.this, R.drawable.score_white_part_right));

        // Label texts come from the localized map returned by getLabels; a missing key yields
        // null, which setText shows as empty text.
        answersTitleText.setText(localStrings.get("lblGameScoreCardTitle"));
        scoreDetailText.setText(localStrings.get("lblScoreCard"));
        scoreLabelText.setText(localStrings.get("lblGameScore"));
        totalTimeLabelText.setText(localStrings.get("lblGameScoreCardTotalTime"));
        wrongAttemptLabelText.setText(localStrings.get("lblGameWrongAtempt"));
        avgTimeLabelText.setText(localStrings.get("lblGameScoreCardAvgTime"));
        highScoreText.setText(localStrings.get("lblGameScoreCardHighScore"));

        backButton.setText(localStrings.get("lblGameScoreCardBack"));
        backButton.setTransformationMethod(null);
        // The same file holds the sound setting, the score card counter and the retry flag.
        preferences = getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // On a new instance player is still null here; the release only matters if onCreate runs
        // again on the same object.
        if (player != null) {
            player.release();
            player = null;
        }
        player = MediaPlayer.create(this, R.raw.highscore);
        player.setLooping(false);
        player.setVolume(100, 200);
        // Missing extras fall back to 0, and details is null if the "details" extra is absent.
        score = (int) getIntent().getFloatExtra("score", 0);
        totalTime = getIntent().getIntExtra("totalTime", 0);
        totalQuestions = getIntent().getIntExtra("totalQuestions", 0);
        details = getIntent().getStringArrayListExtra("details");
        wrongAttempts = getIntent().getIntExtra("wrongAttempts", 0);
        selCategory = getIntent().getIntExtra("selCategory", 0);
        selGame = getIntent().getIntExtra("selGame", 0);

        // Loaded before saving, so the record check below compares the new score with the scores
        // that existed before this game.
        scores = AudioPackageDatabase.getInstance(ScoreCardActivity.this).getScores(
                selCategory, selGame);

        // show the new record badge when the score makes it into the top three
        if (scores.size() == 0 && score != 0) {
            newRecordImage.setVisibility(View.VISIBLE);
            // Sound defaults to on when the "sound" key has never been written.
            boolean soundOn = preferences.getBoolean("sound", true);
            if (soundOn) {
                player.start();
            }

        } else if (!(scores.size() != 1
                || scores.get(0).floatValue() == score || score == 0)) {
            newRecordImage.setVisibility(View.VISIBLE);
            boolean soundOn = preferences.getBoolean("sound", true);
            if (soundOn) {
                player.start();
            }

        } else if (!(scores.size() != 2
                || scores.get(0).floatValue() == score
                || scores.get(1).floatValue() == score || score == 0)) {
            newRecordImage.setVisibility(View.VISIBLE);
            boolean soundOn = preferences.getBoolean("sound", true);
            if (soundOn) {
                player.start();
            }
        } else if (scores.size() > 2 && scores.get(2).floatValue() < score) {
            newRecordImage.setVisibility(View.VISIBLE);
            boolean soundOn = preferences.getBoolean("sound", true);
            if (soundOn) {
                player.start();
            }
        }
        // A score of 0 is never saved, so a game with no points leaves the stored list unchanged.
        if (score != 0) {
            AudioPackageDatabase.getInstance(ScoreCardActivity.this).saveScore(score,
                    selCategory, selGame);
        }
        // Reloaded so the list now includes the score just saved; the high score panel reads this
        // list.
        scores = AudioPackageDatabase.getInstance(ScoreCardActivity.this).getScores(
                selCategory, selGame);

        // The high score button and row are hidden only when no score exists even after the save,
        // which happens when nothing was stored before and this score was 0.
        if (scores.size() == 0) {
            highScoreButton.setVisibility(View.GONE);
            highScoreRow.setVisibility(View.GONE);

        }

        scoreText.setText("" + Math.round(score));
        totalTimeText.setText(totalTime + " s");
        // Float division is used so the average keeps decimals, for example 25 s over 4 questions
        // gives 6.25 s. With totalQuestions 0, 0/0 gives NaN and a positive total gives Infinity,
        // and the formatted text shows "NaN" or "Infinity".
        averageTime = totalTime / (float) totalQuestions;
        averageTimeText.setText(String.format("%.02f", averageTime) + " s");
        wrongAttemptsText.setText("" + wrongAttempts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);

        // The adapter also receives selGame and selCategory.
        AnswersAdapter answersAdapter = new AnswersAdapter(this, details, selGame, selCategory);
        answersList.setAdapter(answersAdapter);

        // Picks the toolbar title for each known category and game pair and adds one to
        // "counter_for_score_card" for each of them. For pairs not listed, such as category 2 or
        // category 3 with game 0, gameTitle keeps its previous value (null on a new instance) and
        // the counter is not changed.
        switch (selCategory) {
            case 0:
                switch (selGame) {
                    case 0:
                        gameTitle = localStrings.get("lblGameArmyOfCategories");
                        // The counter is read and written through the same preferences, so each
                        // score card shown for a listed pair raises the stored value by exactly
                        // one.
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                    case 1:
                        gameTitle = localStrings.get("lblGameWordBattle");
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                    case 2:
                        gameTitle = localStrings.get("lblGameWarOfWords");
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                }
                break;
            case 1:
                switch (selGame) {
                    case 0:
                        gameTitle = localStrings.get("lblChallengeArmyOfCategories");
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                    case 1:
                        gameTitle = localStrings.get("lblChallengeWordBattle");
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                    case 2:
                        gameTitle = localStrings.get("lblChallengeWarOfWords");
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                    case 3:
                        gameTitle = localStrings.get("lblChallengeGuessTheWord");
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                    case 4:
                        gameTitle = localStrings.get("lblChallengeScramble");
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                }
                break;
            case 3:
                switch (selGame) {
                    case 3:
                        gameTitle = localStrings.get("lblGameGuessTheWord");
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                    case 4:
                        gameTitle = localStrings.get("lblGameScramble");
                        preferencesEditor.putInt("counter_for_score_card",
                                preferences.getInt("counter_for_score_card", 0) + 1);
                        preferencesEditor.apply();
                        break;
                }
                break;
        }

        // The toolbar title is set only after the switch, because gameTitle is chosen there.
        setupToolbar(gameTitle, true, toolbar);

        retryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag blocks a second launch until onResume clears it; the activity is
                // finished right after the launch anyway.
                if (!retryClicked) {
                    retryClicked = true;
                    Intent intent;
                    AnalyticsTracker.getInstance(ScoreCardActivity.this).trackEvent("Game Retry");
                    // Picks which game screen to restart. Category 0 always goes to
                    // WarOfWordsActivity. Category 1 goes to WarOfWordsActivity for games 0 to 2,
                    // to GuessTheWordActivity for game 3, and to ScrambleActivity for game 4 or
                    // any other value. Category 3 goes to GuessTheWordActivity for game 3 and
                    // ScrambleActivity otherwise. Any other category goes to ScrambleActivity.
                    // Each path assigns intent, which the compiler requires before it is used
                    // below.
                    switch (selCategory) {
                        case 0:
                            switch (selGame) {
                                case 0:
                                    intent = new Intent(ScoreCardActivity.this, WarOfWordsActivity.class);
                                    break;
                                case 1:
                                    intent = new Intent(ScoreCardActivity.this, WarOfWordsActivity.class);
                                    break;
                                case 2:
                                    intent = new Intent(ScoreCardActivity.this, WarOfWordsActivity.class);
                                    break;
                                default:
                                    intent = new Intent(ScoreCardActivity.this, WarOfWordsActivity.class);
                                    break;
                            }
                            break;
                        case 1:
                            switch (selGame) {
                                case 0:
                                    intent = new Intent(ScoreCardActivity.this, WarOfWordsActivity.class);
                                    break;
                                case 1:
                                    intent = new Intent(ScoreCardActivity.this, WarOfWordsActivity.class);
                                    break;
                                case 2:
                                    intent = new Intent(ScoreCardActivity.this, WarOfWordsActivity.class);
                                    break;
                                case 3:
                                    intent = new Intent(ScoreCardActivity.this, GuessTheWordActivity.class);
                                    break;
                                case 4:
                                    intent = new Intent(ScoreCardActivity.this, ScrambleActivity.class);
                                    break;
                                default:
                                    intent = new Intent(ScoreCardActivity.this, ScrambleActivity.class);
                                    break;
                            }
                            break;
                        case 3:
                            switch (selGame) {
                                case 3:
                                    intent = new Intent(ScoreCardActivity.this, GuessTheWordActivity.class);
                                    break;
                                case 4:
                                    intent = new Intent(ScoreCardActivity.this, ScrambleActivity.class);
                                    break;
                                default:
                                    intent = new Intent(ScoreCardActivity.this, ScrambleActivity.class);
                                    break;
                            }
                            break;
                        default:
                            intent = new Intent(ScoreCardActivity.this, ScrambleActivity.class);
                    }
                    // Written before the game screen starts, so that screen can read in the shared
                    // preferences that it was opened from the score card.
                    preferencesEditor.putBoolean("activity_call_by_scorecard", true).apply();
                    intent.putExtra("selCategory", selCategory);
                    intent.putExtra("selGame", selGame);
                    // The level and the game sound flag are passed on from this activity's own
                    // intent, with level defaulting to 1 and the flag to false, so the retried
                    // game uses the same settings.
                    intent.putExtra("level", getIntent().getIntExtra("level", 1));
                    intent.putExtra("totalQuestions", totalQuestions);
                    intent.putExtra("praticular_game_sound_set", getIntent().getBooleanExtra("praticular_game_sound_set", false));
                    startActivity(intent);
                    // Finishing removes this score card from the back stack, so Back from the
                    // retried game does not return to it.
                    finish();
                }

            }
        });

        highScoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance(ScoreCardActivity.this).trackEvent("Check High Score");
                // The score card and the high score panel share one area, and this swaps which of
                // them is visible; the back button swaps them back.
                scoreCardPanel.setVisibility(View.INVISIBLE);
                highScorePanel.setVisibility(View.VISIBLE);
                int size = scores.size();

                // Fills up to three score slots from the list in index order. With one score, the
                // silver and bronze trophies are removed. With two, only bronze is removed. With
                // three or more, only the first three entries are shown. Math.round turns each
                // float score into a whole number for display.
                switch (size) {
                    case 0:
                        firstScoreText.setText("");
                        secondScoreText.setText("");
                        thirdScoreText.setText("");

                        break;

                    case 1:
                        firstScoreText.setText("" + Math.round(scores.get(0).floatValue()));
                        silverTrophyLayout.setVisibility(View.GONE);
                        bronzeTrophyLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        firstScoreText.setText("" + Math.round(scores.get(0).floatValue()));
                        secondScoreText.setText("" + Math.round(scores.get(1).floatValue()));
                        bronzeTrophyLayout.setVisibility(View.GONE);
                        break;
                    default:
                        firstScoreText.setText("" + Math.round(scores.get(0).floatValue()));
                        secondScoreText.setText("" + Math.round(scores.get(1).floatValue()));
                        thirdScoreText.setText("" + Math.round(scores.get(2).floatValue()));
                        break;
                }

            }
        });

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Undoes the swap made by the high score button; the trophy visibility set there
                // stays as it is.
                highScorePanel.setVisibility(View.INVISIBLE);
                scoreCardPanel.setVisibility(View.VISIBLE);

            }
        });

        // The directory lives under the app-specific external files directory, so it needs no
        // storage permission and is removed with the app. mkdirs creates any missing parent
        // folders.
        sharingDir =  new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PODCASTS), "score_screenshot_sharing_files/");
        if (! sharingDir.exists()){
            sharingDir.mkdirs();
        }

        // A method reference to shareScore, which has the View parameter that OnClickListener
        // expects.
        shareButton.setOnClickListener(this::shareScore);
    }

    /**
     * call to share score in social apps
     *
     */
    public void shareScore(View v) {

        // Sharing runs only when AppUtils reports a network connection; otherwise an alert is
        // shown with the localized "msgInternetErrorAlert" text.
        if (AppUtils.isNetworkAvailable(ScoreCardActivity.this)) {
            // Earlier screenshots are deleted first, so the directory holds at most the file about
            // to be written.
            clearScreenshots();

            try {
                // The current time in milliseconds in the file name keeps each new screenshot name
                // distinct from earlier ones.
                screenshotFile = new File(sharingDir.getAbsolutePath(), screenshotPrefix + System.currentTimeMillis() + screenshotSuffix);
                // A NullPointerException while taking or saving the screenshot is only printed.
                // The share below still goes ahead with a path that may point to no file.
                ScreenshotUtil.saveJpeg(ScreenshotUtil.takeScreenshot(ScoreCardActivity.this), screenshotFile.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            Uri uri;
            // From Android N a content URI from FileProvider is used; the authority string must
            // match the provider declared for the app, or getUriForFile throws
            // IllegalArgumentException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                        ScoreCardActivity.this,
                        ScoreCardActivity.this.getString(R.string.authority_fileprovider),
                        screenshotFile
                );
            } else {
                // Before Android N a plain file URI is still accepted by other apps.
                uri = Uri.fromFile(screenshotFile);
            }
            System.out.println("uri :- " + uri);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Speak Polish");
            // The shared text is the localized "msgFBPostScore" message with every "@" replaced by
            // a space, followed by the integer score and the store address.
            shareIntent.putExtra(Intent.EXTRA_TEXT, localStrings.get("msgFBPostScore").replaceAll("@", " ") + " " + score + " " + "https://play.google.com/store/apps/details?id=com.seltavik.ld.lang.polish");
            // The read grant lets the receiving app open the content URI from FileProvider without
            // access to the file path itself. setFlags replaces any existing flags before the
            // write grant is added.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser lets the user pick the target app and uses the localized sharing title.
            startActivity(Intent.createChooser(shareIntent, localStrings.get("lblSharingTitle")));

        } else {
            AppUtils.showAlert(this, localStrings.get("msgInternetErrorAlert"));
        }
    }

    @Override
    public void onResume() {
        // Runs each time the activity becomes visible again, for example after returning from a
        // retried game or the share chooser, so retry works again and the last shared screenshot
        // is deleted.
        retryClicked = false;
        clearScreenshots();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releasing the player frees the native media resources created in onCreate; setting it to
        // null keeps a later release from touching a freed player.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Deletes only files in sharingDir whose names have the screenshot prefix and suffix, leaving
     * any other files there alone. Any exception, including a null sharingDir, is caught and
     * printed, so a cleanup failure never reaches the caller.
     */
    public final void clearScreenshots(){
        try {
            if (sharingDir.isDirectory()) {
                // listFiles returns null when the directory cannot be read, and that case is
                // skipped. The loop then calls listFiles a second time, so it walks a fresh
                // listing.
                if(sharingDir.listFiles() != null) {
                    for (File child : sharingDir.listFiles()) {
                        if(child.getName().startsWith(screenshotPrefix) && child.getName().endsWith(screenshotSuffix)) {
                            System.out.println("File deteted:" + child.getAbsolutePath());
                            // The boolean result of delete is ignored, so a file that cannot be
                            // deleted stays and is tried again on the next call.
                            child.delete();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
