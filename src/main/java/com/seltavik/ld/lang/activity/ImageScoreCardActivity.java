/*
 * Shows the score card that ends a game round: it reads the round's results from the launching
 * intent, plays a sound when the score would enter the stored top scores, saves non-zero scores,
 * and lists each answer with an appended new-word flag. The category and game numbers from the
 * intent drive three choices: the toolbar title, whether a stored score-card counter is bumped,
 * and which game activity the retry button starts. The score list loaded in onCreate is shared
 * with the high-score button, which swaps the score panel for a trophy panel that the back button
 * swaps back. Sharing captures the screen into a timestamped JPEG in a folder created in onCreate
 * and offers it through a share chooser; earlier captures are removed before each share and on
 * every resume.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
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

import app.core.lang.common.adapter.AnswerListAdapter;
import app.language.AppUtils;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;
import app.ralbelio.AudioPackageDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on ActionBarHomeActivity for the label map and toolbar setup; most views and round values
 * live in public fields filled during onCreate.
 */
public class ImageScoreCardActivity extends ActionBarHomeActivity {

	public  TextView totalTimeText;
	public TextView averageTimeText;
	public TextView scoreText, wrongAttemptsText;
	/**
	 * Filled from the int extra "score", so it holds whole numbers; as a float it prints with a
	 * decimal, e.g. 35 shows as "35.0" in the score text and in the share message.
	 */
	public float score = 0;
	public float averageTime = 0;
	public int totalTime = 0, totalQuestions = 0,wrongAttempts = 0;
	/**
	 * Pipe-separated answer entries from the "details" extra; onCreate replaces the list with
	 * copies that end in a new-word flag.
	 */
	public ArrayList<String> answerDetails;
	public ListView answersList;
	public Button backButton;
	public ImageView retryButton,shareButton;
	public RelativeLayout highScoreLayout;
	public RelativeLayout scoreLayout;
	public TextView firstScoreText,secondScoreText,thirdScoreText;
	public ImageView highScoreButton;
	/**
	 * selCategory and selGame pick the toolbar title, the stored score rows and the retry target;
	 * both default to 0 when the extra is absent.
	 */
	public int selCategory = 0;
	public int selGame = 0;
	public String gameTitle;
	public MediaPlayer highScoreSound;
	public RelativeLayout highScoreRow;

	public RelativeLayout rootLayout;


	public RelativeLayout goldTrophyLayout,silverTrophyLayout,bronzeTrophyLayout;
	/**
	 * Scores for this category and game as returned by AudioPackageDatabase; index 0 is shown on
	 * the gold trophy, 1 on silver and 2 on bronze.
	 */
	public ArrayList<Float>  highScores;
	public LinearLayout scorePartOneLayout,scorePartTwoLayout,scorePartThreeLayout,scorePartFourLayout,scorePartFiveLayout,scorePartSixLayout,
			scorePartSevenLayout,scorePartEightLayout,backButtonLayout,buttonsLayout;

	public RelativeLayout scoreCardRightCorner,scoreCardLeftCorner,rightWhiteCorner,leftWhiteCorner;
	/**
	 * Text labels keyed by name from ActionBarHomeActivity.getLabels(); a missing key yields null.
	 */
	public HashMap<String, String> labels;
	/**
	 * The prefix and suffix both name each capture and decide which files deleteOldScreenshots
	 * removes, so changing either leaves captures made under the old names in place.
	 */
	public String screenshotPrefix = "score_screenShot_";
	public String screenshotSuffix = ".jpg";
	/**
	 * Set once in onCreate and read by shareScore and deleteOldScreenshots.
	 */
	public File shareDirectory = null;
	public File screenshotFile = null;

	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	public boolean newWordCheckEnabled = false;
	public TextView totalTimeLabelText,wrongAttemptLabelText,averageTimeLabelText,scoreLabelText,highScoreText,silverTrophyText,goldTrophyText,bronzeTrophyText,
			answersTitleText,scoreDetailText;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The check runs before any layout is set; when appState is 0 the failure is reported and
		// the activity finishes, so none of the setup below runs.
		AppUtils.verifyApp();
		if (AppUtils.appState == 0) {
			AppUtils.onVerificationFailed(this);
			finish();
			return;  // Terminate the activity and return
		}

		// This preferences file holds the counter_for_score_card count and the
		// activity_call_by_scorecard flag written further down.
		preferences =getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
		preferencesEditor =preferences.edit();

		setContentView(R.layout.activity_image_score_card);
		rootLayout =findViewById(R.id.rl_image_score_card);
		labels = ActionBarHomeActivity.getLabels();
		final LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
		answersList =findViewById(R.id.lv_answers);
		answersTitleText = findViewById(R.id.tv_Answers);
		scoreDetailText = findViewById(R.id.tvScoredetail);
		scoreText =findViewById(R.id.tv_score);
		totalTimeText =findViewById(R.id.tv_total_time);
		totalTimeLabelText =findViewById(R.id.tv_totaltime_text);
		// Scrolling movement lets a label longer than its box be scrolled instead of cut off.
		totalTimeLabelText.setMovementMethod(new ScrollingMovementMethod());
		wrongAttemptLabelText = findViewById(R.id.tv_wrongatempt_text);
		wrongAttemptLabelText.setMovementMethod(new ScrollingMovementMethod());
		averageTimeLabelText =findViewById(R.id.tv_avgtime_text);
		averageTimeLabelText.setMovementMethod(new ScrollingMovementMethod());
		scoreLabelText =findViewById(R.id.tv_score_text);
		scoreLabelText.setMovementMethod(new ScrollingMovementMethod());
		averageTimeText =findViewById(R.id.tv_average_time);
		averageTimeText.setMovementMethod(new ScrollingMovementMethod());
		wrongAttemptsText = findViewById(R.id.tv_wrong_attempts);
		scoreLabelText.setMovementMethod(new ScrollingMovementMethod());
		retryButton =findViewById(R.id.btn_retry);
		retryButton.setVerticalScrollBarEnabled(true);
		highScoreLayout = findViewById(R.id.rl3);
		scoreLayout =findViewById(R.id.rl2);
		highScoreRow =findViewById(R.id.rlhigh_Score);
		goldTrophyLayout =findViewById(R.id.rl_goldTrophy);
		silverTrophyLayout =findViewById(R.id.rl_silverTrophy);
		bronzeTrophyLayout =findViewById(R.id.rl_BronzeTrophy);
		firstScoreText =findViewById(R.id.tv_firstscore);
		secondScoreText =findViewById(R.id.tv_secondscore);
		thirdScoreText =findViewById(R.id.tv_thirdscore);
		highScoreButton =findViewById(R.id.btn_highscore);
		highScoreButton.setVerticalScrollBarEnabled(true);
		highScoreText =findViewById(R.id.tvHighscore);
		backButton =findViewById(R.id.btn_back);
		backButton.setScroller(new Scroller(this));
		backButton.setVerticalScrollBarEnabled(true);
		backButton.setMovementMethod(new ScrollingMovementMethod());
		shareButton =findViewById(R.id.btn_share);
		shareButton.setVerticalScrollBarEnabled(true);

		goldTrophyText = findViewById(R.id.tv_goldTrophy);
		bronzeTrophyText =findViewById(R.id.tv_bronzeTrophy);
		silverTrophyText = findViewById(R.id.tv_silverTrophy);
		backButton.setTransformationMethod(null);


		scoreCardRightCorner =findViewById(R.id.iv_scorecard_rightwhitecorner);
		rightWhiteCorner = findViewById(R.id.iv_rightwhitecorner);
		scoreCardLeftCorner =findViewById(R.id.iv_scorecard_leftwhitecorner);
		leftWhiteCorner =findViewById(R.id.iv_leftwhitecorner);
		backButtonLayout =findViewById(R.id.ll_backButton);
		buttonsLayout = findViewById(R.id.ll_buttons);
		scorePartOneLayout = findViewById(R.id.ll_score_part_1);
		scorePartTwoLayout =findViewById(R.id.ll_score_part_2);
		scorePartThreeLayout =findViewById(R.id.ll_score_part_3);
		scorePartFourLayout=findViewById(R.id.ll_score_part_4);
		scorePartFiveLayout=findViewById(R.id.ll_score_part_5);
		scorePartSixLayout = findViewById(R.id.ll_score_part_6);
		scorePartSevenLayout = findViewById(R.id.ll_score_part_7);
		scorePartEightLayout = findViewById(R.id.ll_score_part_8);

		// Each corner, plate and score strip gets its drawable here; the eight strips alternate
		// shapes, odd parts left and even parts right.
		scoreCardRightCorner.setBackground(AppCompatResources.getDrawable(this, R.drawable.yellow_right_part));
		rightWhiteCorner.setBackground(AppCompatResources.getDrawable(this, R.drawable.yellow_right_part));
		scoreCardLeftCorner.setBackground(AppCompatResources.getDrawable(this, R.drawable.yellow_left_part));
		leftWhiteCorner.setBackground(AppCompatResources.getDrawable(this, R.drawable.yellow_left_part));
		backButtonLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.yellow_plate));
		buttonsLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.yellow_plate));
		scorePartOneLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.score_white_part_left));
		scorePartTwoLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.score_white_part_right));
		scorePartThreeLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.score_white_part_left));
		scorePartFourLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.score_white_part_right));
		scorePartFiveLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.score_white_part_left));
		scorePartSixLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.score_white_part_right));
		scorePartSevenLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.score_white_part_left));
		scorePartEightLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.score_white_part_right));
		// All visible captions come from the label map, not from string resources.
		answersTitleText.setText(labels.get("lblGameScoreCardTitle"));
		scoreDetailText.setText(labels.get("lblScoreCard"));
		scoreLabelText.setText(labels.get("lblGameScore"));
		totalTimeLabelText.setText(labels.get("lblGameScoreCardTotalTime"));
		wrongAttemptLabelText.setText(labels.get("lblGameWrongAtempt"));
		averageTimeLabelText.setText(labels.get("lblGameScoreCardAvgTime"));
		highScoreText.setText(labels.get("lblGameScoreCardHighScore"));
		backButton.setText(labels.get("lblGameScoreCardBack"));

		if (highScoreSound != null)
		{			highScoreSound.release();
			highScoreSound = null;
		}

		// The sound is prepared now but started only below when the score qualifies; onDestroy
		// releases it.
		highScoreSound = MediaPlayer.create(this, R.raw.highscore);
		highScoreSound.setLooping(false);
		highScoreSound.setVolume(100, 200);


		// Missing numeric extras fall back to 0. The answer loops below call size() on
		// answerDetails, so the launching game must supply "details".
		score = getIntent().getIntExtra("score", 0);



		totalTime = getIntent().getIntExtra("totalTime", 0);
		totalQuestions = getIntent().getIntExtra("totalQuestions", 0);
		wrongAttempts= getIntent().getIntExtra("wrongAttempts", 0);
		selCategory = getIntent().getIntExtra("selCategory", 0);
		selGame = getIntent().getIntExtra("selGame", 0);
		answerDetails = getIntent().getStringArrayListExtra("details");

		/*
		 * CHECK FOR THE NEW HIGH SCORE AND ADD SCORE IN DATABASE
		 */

		highScores = AudioPackageDatabase.getInstance(this).getScores(selCategory, selGame);

		// The list is read before this round is saved, so it reflects earlier rounds only. The
		// sound plays when one score is stored and this non-zero score differs from it, when two
		// are stored and it differs from both, or when more than two are stored and the third
		// entry is below it; with none stored it stays silent. Example: stored 50, 40, 30 and
		// score 35 gives 30 < 35, so it plays; score 25 does not.
		if (((highScores.size() == 1 && (highScores.get(0) != score && score != 0))|| (highScores.size() == 2 && (highScores.get(0) != score) && (highScores.get(1) != score && score != 0))|| (highScores.size() > 2 && highScores.get(2) < score))) {

			highScoreSound.start();
		}
			
		
			
			// Zero scores are never saved; the list is then reloaded so the trophy panel includes
			// this round.
			if(score != 0){
				AudioPackageDatabase.getInstance(this).saveScore(score, selCategory, selGame);
			}
			highScores = AudioPackageDatabase.getInstance(this)
					.getScores(selCategory, selGame);
			// An empty list means no non-zero score exists for this game yet, so the high-score
			// button and row are hidden.
			if (highScores.size() == 0) {
				highScoreButton.setVisibility(View.GONE);
				highScoreRow.setVisibility(View.GONE);
			}

		scoreText.setText("" + score);
		totalTimeText.setText("" + totalTime + " s");
		// Float division: 45 s over 10 questions gives 4.5, shown as "4.50 s"; with totalQuestions
		// 0 the division yields NaN or Infinity rather than throwing.
		averageTime = (float) (totalTime) / (float) totalQuestions;
		averageTimeText.setText(String.format("%.02f", averageTime) + " s");
		wrongAttemptsText.setText(""+wrongAttempts);


		Toolbar toolbar = findViewById(R.id.custom_toolbar);

		newWordCheckEnabled = AppUtils.isNewWordCheckEnabled();
		ArrayList<String> newListAfterMasterWordCheck = new ArrayList<String>();


		// With the check on, each entry's sixth pipe field is used as a set id to read masterword
		// rows; the entry gets "|true" appended when any row of that set has new_word_status 1,
		// else "|false". Example: "a|b|c|d|e|7" with one flagged row in set 7 becomes
		// "a|b|c|d|e|7|true".
		if(newWordCheckEnabled)
		{
			for(int i=0; i<answerDetails.size(); i++)
			{
				String fields[] = (answerDetails.get(i)).split("\\|");

				boolean newWordInSet = false;
				String flaggedDetail = answerDetails.get(i) + "|";

				// Marks the entry when any word of its set is flagged as new
				DatabaseHelper.getInstance(appContext);
				String query = "select new_word_status from masterword where set_id = ?";
				System.out.println("query  :- " + query);
				try {
					// A set with no rows leaves the cursor past the end at once, so the flag stays
					// false; an entry with fewer than six fields or a failed query lands in the
					// catch and also keeps false.
					Cursor cursor = DatabaseHelper.database.rawQuery(query, new String[] { fields[5] });
					cursor.moveToFirst();
					newWordInSet = false;
					while (!cursor.isAfterLast()) {
						if (cursor.getInt(0) == 1) {
							newWordInSet = true;
						}
						cursor.moveToNext();
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}


				flaggedDetail = flaggedDetail + newWordInSet;
				newListAfterMasterWordCheck.add(flaggedDetail);

			}
		}
		else
		{
			// With the check off every entry still gets "|false", so entries reach the adapter
			// with the same number of fields either way.
			for(int i=0; i<answerDetails.size(); i++)
			{
				String fields[] = (answerDetails.get(i)).split("\\|");

				boolean newWordInSet = false;
				String flaggedDetail = answerDetails.get(i) + "|";
				flaggedDetail = flaggedDetail + newWordInSet;
				newListAfterMasterWordCheck.add(flaggedDetail);
			}
		}

		// The old list is emptied and swapped for the tagged copies before the adapter is built.
		answerDetails.clear();
		answerDetails = newListAfterMasterWordCheck;
		answersList.setAdapter(new AnswerListAdapter(this, answerDetails, labels));

		// Unmatched category and game pairs leave gameTitle null. Games 10 and 13 in categories 0
		// and 1 also add one to the stored counter_for_score_card each time this card is created.
		switch (selCategory) {
		case 1:
			switch (selGame) {
			case 0:
				gameTitle = labels.get("lblChallengeArmyOfCategories");
				break;
			case 1:
				gameTitle = labels.get("lblChallengeWordBattle");
				break;
			case 2:
				gameTitle = labels.get("lblChallengeWarOfWords");
				break;
			case 3:
				gameTitle = labels.get("lblChallengeGuessTheWord");
				break;
			case 4:
				gameTitle = labels.get("lblChallengeScramble");
				break;
				case 10:
					gameTitle=labels.get("lblVisualRoundQuiz") + " "+labels.get("lblGameCategoryChallenge");
					preferencesEditor.putInt("counter_for_score_card",preferences.getInt("counter_for_score_card", 0) + 1);
					preferencesEditor.apply();
					break;
				case 13:
					gameTitle=labels.get("lblGuessVisualForWord") + " "+labels.get("lblGameCategoryChallenge");
					preferencesEditor.putInt("counter_for_score_card",preferences.getInt("counter_for_score_card", 0) + 1);
					preferencesEditor.apply();
					break;
			default:
				break;
			}
			break;

		case 3:
			switch (selGame) {
			case 3:
				gameTitle = labels.get("lblGameGuessTheWord");
				break;
			case 4:
				gameTitle = labels.get("lblGameScramble");
				break;
			default:
				break;
			}
			break;
		case 0: {
			switch (selGame) {
				case 0:
					gameTitle = labels.get("lblGameArmyOfCategories");
					break;
				case 1:
					gameTitle = labels.get("lblGameWordBattle");
					break;
				case 2:
					gameTitle = labels.get("lblGameWarOfWords");
					break;

				case 10:
					gameTitle = labels.get("lblVisualRoundQuiz");
					preferencesEditor.putInt("counter_for_score_card",preferences.getInt("counter_for_score_card", 0) + 1);
					preferencesEditor.apply();
				break;
				case 13:
					gameTitle = labels.get("lblGuessVisualForWord");
					preferencesEditor.putInt("counter_for_score_card",preferences.getInt("counter_for_score_card", 0) + 1);
					preferencesEditor.apply();
					break;
				default:
					break;
			}
			break;
		}
		default:
			break;
		}

		setupToolbar(gameTitle, true, toolbar);


		// Swaps the score panel for the trophy panel and fills it by list size: one score hides
		// silver and bronze, two hide bronze, three or more show only the first three. Math.round
		// turns 35.6 into 36.
		highScoreButton.setOnClickListener (view -> {
			AnalyticsTracker.getInstance(ImageScoreCardActivity.this).trackEvent("High Score clicked.");
			scoreLayout.setVisibility(View.INVISIBLE);
			highScoreLayout.setVisibility(View.VISIBLE);
			if (highScores.size() != 0)
			{
				switch (highScores.size())
				{
				case 1:
					firstScoreText.setText("" + Math.round(highScores.get(0)));
					silverTrophyLayout.setVisibility(View.GONE);
					bronzeTrophyLayout.setVisibility(View.GONE);
					break;
				case 2:
					firstScoreText.setText("" + Math.round(highScores.get(0)));
					secondScoreText.setText("" + Math.round(highScores.get(1)));
					bronzeTrophyLayout.setVisibility(View.GONE);
					break;
				default:
					firstScoreText.setText("" + Math.round(highScores.get(0)));
					secondScoreText.setText("" + Math.round(highScores.get(1)));
					thirdScoreText.setText("" + Math.round(highScores.get(2)));
					break;
				}
			}
			else
			{
				firstScoreText.setText("");
				secondScoreText.setText("");
				thirdScoreText.setText("");
			}
		});

		backButton.setOnClickListener(view -> {
			highScoreLayout.setVisibility(View.INVISIBLE);
			scoreLayout.setVisibility(View.VISIBLE);
		});

		shareButton.setOnClickListener(this::shareScore);
		// Captures go into a subfolder of the app's external files directory for podcasts; it is
		// created here if missing, before any share or resume uses it.
		shareDirectory =new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PODCASTS),"score_screenshot_sharing_files/");
		if (!shareDirectory.exists()) {
			shareDirectory.mkdirs();
		}

		retryButton.setOnClickListener (view -> {
            // retryInProgress stops a second tap from launching another game before finish() takes
            // effect; onResume clears it.
            if (!retryInProgress) {
                retryInProgress = true;
                AnalyticsTracker.getInstance(ImageScoreCardActivity.this).trackEvent("Game Retry button clicked. ");

                Intent intent = null;
                // Maps category and game to a game activity; games 0, 1 and 2 all reopen
                // WarOfWordsActivity, and unknown pairs fall back to ScrambleActivity, or to
                // WarOfWordsActivity in category 0.
                switch (selCategory) {
                    case 1:
                        switch (selGame) {
                            case 0:
                                intent=new Intent(ImageScoreCardActivity.this, WarOfWordsActivity.class);
                                break;
                            case 1:
                                intent=new Intent(ImageScoreCardActivity.this, WarOfWordsActivity.class);
                                break;
                            case 2:
                                intent=new Intent(ImageScoreCardActivity.this, WarOfWordsActivity.class);
                                break;
                            case 3:
                                intent=new Intent(ImageScoreCardActivity.this, GuessTheWordActivity.class);
                                break;
                            case 4:
                                intent=new Intent(ImageScoreCardActivity.this, ScrambleActivity.class);
                                break;
                            case 10:
                                intent=new Intent(ImageScoreCardActivity.this, ImageGame.class);
                                break;
                            case 13:
                                intent=new Intent(ImageScoreCardActivity.this, TextImagesGameActivity.class);
                                break;
                            default:
                                intent=new Intent(ImageScoreCardActivity.this, ScrambleActivity.class);
                                break;
                        }
                        break;

                    case 3:
                        switch (selGame) {
                            case 3:
                                intent=new Intent(ImageScoreCardActivity.this, GuessTheWordActivity.class);
                                break;
                            case 4:
                                intent=new Intent(ImageScoreCardActivity.this, ScrambleActivity.class);
                                break;
                            default:
                                intent=new Intent(ImageScoreCardActivity.this, ScrambleActivity.class);
                                break;
                        }
                        break;
                    case 0: {
                        switch (selGame) {
                            case 0:
                                intent=new Intent(ImageScoreCardActivity.this, WarOfWordsActivity.class);
                                break;
                            case 1:
                                intent=new Intent(ImageScoreCardActivity.this, WarOfWordsActivity.class);
                                break;
                            case 2:
                                intent=new Intent(ImageScoreCardActivity.this, WarOfWordsActivity.class);
                                break;
                            case 13:
                                intent=new Intent(ImageScoreCardActivity.this, TextImagesGameActivity.class);
                                break;
                            case 10:
                                intent=new Intent(ImageScoreCardActivity.this, ImageGame.class);
                                break;

                            default:
                                intent=new Intent(ImageScoreCardActivity.this, WarOfWordsActivity.class);                                break;
                        }
                        break;
                    }
                    default:
                        intent=new Intent(ImageScoreCardActivity.this, ScrambleActivity.class);
                        break;
                }
                // Marks in preferences, before the game starts, that this launch comes from the
                // score card.
                preferencesEditor.putBoolean("activity_call_by_scorecard", true).apply();
				intent.putExtra("selCategory", selCategory);
				intent.putExtra("selGame", selGame);
				// The level and the sound setting are forwarded from this activity's own intent,
				// defaulting to 1 and false.
				intent.putExtra("level",getIntent().getIntExtra("level",1));
				intent.putExtra("totalQuestions", totalQuestions);
				intent.putExtra("praticular_game_sound_set",getIntent().getBooleanExtra("praticular_game_sound_set",false));
                startActivity(intent);
				// Finishing removes this card from the back stack, so going back from the new game
				// does not return here.
				finish();
            }

		});

	}

	/**
	 * Without a network it only shows an alert. Otherwise it deletes earlier captures, saves a new
	 * one named prefix plus current milliseconds plus suffix, and sends it with the label text and
	 * score through a chooser.
	 */
	public void shareScore(View v) {
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showAlert(this, labels.get("msgInternetErrorAlert"));
			return;
		}

		deleteOldScreenshots();

		try {
			// A NullPointerException from the capture or save is printed, and the method still
			// goes on to build and send the share intent for that file.
			screenshotFile = new File( shareDirectory.getAbsolutePath(),screenshotPrefix + System.currentTimeMillis()+ screenshotSuffix);

			ScreenshotUtil.saveJpeg(ScreenshotUtil.takeScreenshot(ImageScoreCardActivity.this), screenshotFile.toString());


		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		Uri picUri = null;
		// From API 24 the file is shared through the FileProvider authority. Older versions pass a
		// plain file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			picUri= FileProvider.getUriForFile(ImageScoreCardActivity.this, getString(R.string.authority_fileprovider),screenshotFile);

		}
		else{
			picUri = Uri
					. fromFile( screenshotFile);
		}
		System.out.println("uri :- " + picUri);
		// The read and write grants let the receiving app open the content URI given as the
		// stream.
		Intent shareIntent = new Intent("android.intent.action.SEND");
		shareIntent.setType("image/*");
		shareIntent.putExtra("android.intent.extra.SUBJECT", "Speak Polish");
		// Every "@" in the label becomes a space before the score is appended.
		shareIntent.putExtra("android.intent.extra.TEXT",labels.get("msgFBPostScore").replaceAll("@", " ") + " " + score + " https://play.google.com/store/apps/details?id=com.example.lang.polish");
		shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		shareIntent.putExtra("android.intent.extra.STREAM", picUri);
		startActivity(Intent.createChooser(shareIntent, labels.get("lblSharingTitle")));
	}

	@Override
	public void onStart()
	{

		try
		{
			// Logs a "Score Card" event each time the activity starts; tracker failures are
			// printed and do not stop super.onStart().
			AnalyticsTracker.getInstance(this);
			AnalyticsTracker.getInstance(this).trackEvent("Score Card");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onStart();
	}

	@Override
	public void onStop()
	{
		try
		{
			// Only obtains the tracker; any exception from it is printed.
			AnalyticsTracker.getInstance(this);
			AnalyticsTracker.getInstance(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onStop();
	}
	/**
	 * Cleared in onResume so retry works again after returning to this card.
	 */
	public boolean retryInProgress =false;

	@Override
	public void onResume() {
		retryInProgress =false;
		// Deleting on every resume means a shared capture is kept only until the user comes back
		// to this card.
		deleteOldScreenshots();
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Releases the player and drops the reference so it is not used after destruction.
		if (highScoreSound != null) {
			highScoreSound.release();
			highScoreSound = null;
		}
		super.onDestroy();
	}

	/**
	 * Removes files in shareDirectory whose names start with the prefix and end with the suffix;
	 * other files are kept. A null directory or any other error is caught and printed.
	 */
	public final void deleteOldScreenshots() {
		/*
		 * DELETE THE PREVIOUS SHARED SCREENSHOTS
		 */
		try {
			if (shareDirectory.isDirectory()) {
				// listFiles returns null on an I/O error, so the loop runs only when a listing was
				// obtained.
				if (shareDirectory.listFiles() != null) {
					for (File sharedFile : shareDirectory
							.listFiles()) {
						if (sharedFile.getName().startsWith(
								screenshotPrefix)
								&& sharedFile.getName().endsWith(
								screenshotSuffix)) {
							System.out
									.println("File deteted:"
											+ sharedFile
											.getAbsolutePath());
							sharedFile.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
