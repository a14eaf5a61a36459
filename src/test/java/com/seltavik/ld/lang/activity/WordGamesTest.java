/*
 * Robolectric tests for the games menu and the word games, each played through to its score card.
 * The menu test checks the screen and the extras each entry starts with. The play tests pick right
 * or wrong answers by comparing each button's text with currentWord.meaning, and they advance
 * questions with idleFor. Sounds are checked by recording every data source given to the shadow
 * MediaPlayer in the static sounds list, which is cleared before each test. Backgrounds are
 * checked by the resource each drawable was created from. The scores asserted here, 90 with no
 * wrong attempts, 85 with one, 80 with two and 70 with four, drop by 5 for each wrong attempt.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.seltavik.ld.lang.activity.AppRun.captions;
import static com.seltavik.ld.lang.activity.AppRun.drawer;
import static com.seltavik.ld.lang.activity.AppRun.game;
import static com.seltavik.ld.lang.activity.AppRun.idle;
import static com.seltavik.ld.lang.activity.AppRun.idleFor;
import static com.seltavik.ld.lang.activity.AppRun.next;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.seltavik.ld.lang.polish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** The games menu and the word games with their score card, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class WordGamesTest {

    /**
     * Static, so it outlives a single test; freshProcess clears it before each test.
     */
    static final ArrayList<DataSource> sounds = new ArrayList<>();

    /** Whether the raw sound was played. */
    static boolean played(int raw) {
        // Builds the android.resource URI for the raw id under the app's package and checks
        // whether that source was recorded.
        return sounds.contains(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw));
    }

    @Before
    public void freshProcess() {
        AppRun.freshProcess();
        sounds.clear();
        // Records each source a player was given and answers with a 500 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    /** The resource a view's background was made from. */
    static int drawable(View view) {
        // getCreatedFromResId reports the resource only for drawables that were loaded from
        // resources.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The option button of the word game that shows the right (or a wrong) answer. */
    static Button option(WarOfWordsActivity game, boolean right) {
        // Picks the first button whose text either matches (right) or does not match (wrong) the
        // current meaning. It returns null when there is no such button.
        for (Button option : game.optionButtons) {
            if (option.getText().toString().equals(game.currentWord.meaning) == right) {
                return option;
            }
        }
        return null;
    }

    @Test
    public void gamesMenuStartsEveryGameWithItsExtras() throws Exception {
        HomeActivity home = start(true);
        GameActivity menu = (GameActivity) drawer(home, R.id.game);
        ListView list = menu.gamesList;
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Scramble", list.getAdapter().getItem(4));
        // Menu positions 0 to 8 start these selGame values. Positions 3 and 4 (Guess the Word and
        // Scramble) also pass selCategory 3, and every other position passes 0.
        int[] games = {0, 1, 2, 3, 4, 5, 6, 10, 13};
        String[] screens = {"WarOfWordsActivity", "WarOfWordsActivity", "WarOfWordsActivity", "GuessTheWordActivity",
                "ScrambleActivity", "AudioGameSample1", "AudioGameSample2", "ImageGame", "TextImagesGameActivity"};
        for (int i = 0; i < games.length; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent intent = shadowOf(menu).getNextStartedActivity();
            // The regex strips everything up to the last dot, which leaves the simple class name.
            assertEquals(screens[i], intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            assertEquals(games[i], intent.getIntExtra("selGame", -1));
            assertEquals(i == 3 || i == 4 ? 3 : 0, intent.getIntExtra("selCategory", -1));
            assertEquals(1, intent.getIntExtra("level", -1));
            assertEquals(10, intent.getIntExtra("totalQuestions", -1));
            // Only the two audio games carry a list of three audio categories.
            if (games[i] == 5 || games[i] == 6) {
                assertEquals(3, ((ArrayList<?>) intent.getSerializableExtra("select_audio_cat")).size());
            }
        }
    }

    @Test
    public void warOfWordsPlaysARoundToItsScoreCard() throws Exception {
        WarOfWordsActivity game = (WarOfWordsActivity) game(start(true), 2);
        assertEquals("War of Words", game.getSupportActionBar().getTitle());
        // The round has 9 questions.
        assertEquals(9, game.totalQuestions);
        Button wrong = option(game, false);
        // A wrong tap gives the button the wrong-answer box, sets the counter to 1 and plays only
        // the wrong sound.
        wrong.performClick();
        assertEquals(R.drawable.wrong_answer_box, drawable(wrong));
        assertEquals("1", game.wrongAttemptsText.getText().toString());
        assertTrue(played(R.raw.wrong) && !played(R.raw.right));
        for (int q = 0; q < 9; q++) {
            Button right = option(game, true);
            right.performClick();
            assertEquals(R.drawable.right_answer_box, drawable(right));
            // Lets the game move on to the next question.
            idleFor(1);
        }
        assertTrue(played(R.raw.right));
        ScoreCardActivity card = (ScoreCardActivity) next(game);
        // One wrong attempt over nine questions scores 85.
        assertEquals("85", card.scoreText.getText().toString());
        assertEquals("1", card.wrongAttemptsText.getText().toString());
        assertEquals(9, card.answersList.getAdapter().getCount());
        assertEquals(2, card.selGame);
    }

    /** Types the right answer (or a wrong one) of the guess game and checks it. */
    static void type(GuessTheWordActivity game, boolean right) {
        // The right answer is typed in upper case, so the check must ignore case.
        game.answerInput.setText(right ? game.currentWord.meaning.toUpperCase() : "nope");
        game.checkButton.performClick();
    }

    @Test
    public void guessTheWordPlaysARoundToItsScoreCard() throws Exception {
        GuessTheWordActivity game = (GuessTheWordActivity) game(start(true), 3);
        String word = game.currentWord.meaning;
        // The clue keeps the first letter and turns every other non-space character into " _". For
        // example, "word" becomes "w _ _ _".
        assertEquals(word.charAt(0) + word.substring(1).replaceAll("\\S", " _"), game.clueText.getText().toString());
        type(game, false);
        assertEquals(R.drawable.wrong_answer_box, drawable(game.answerInput));
        for (int q = 0; q < 9; q++) {
            type(game, true);
            assertEquals(R.drawable.right_answer_box, drawable(game.answerInput));
            idleFor(1);
        }
        ScoreCardActivity card = (ScoreCardActivity) next(game);
        assertEquals("Guess the Word", card.getSupportActionBar().getTitle());
        assertEquals("85", card.scoreText.getText().toString());
    }

    @Test
    public void scramblePlaysARoundToItsScoreCard() throws Exception {
        ScrambleActivity game = (ScrambleActivity) game(start(true), 4);
        for (int q = 0; q < 9; q++) {
            char[] clue = game.clueText.getText().toString().toCharArray();
            char[] word = game.currentWord.meaning.toCharArray();
            // Sorting both character arrays checks that the clue is a reordering of the answer.
            java.util.Arrays.sort(clue);
            java.util.Arrays.sort(word);
            assertEquals(new String(word), new String(clue));
            // type takes a GuessTheWordActivity, so this call only compiles because
            // ScrambleActivity is one.
            type(game, true);
            idleFor(1);
        }
        ScoreCardActivity card = (ScoreCardActivity) next(game);
        assertEquals("Scramble", card.getSupportActionBar().getTitle());
        // No wrong attempts scores 90.
        assertEquals("90", card.scoreText.getText().toString());
        assertEquals(9, card.answersList.getAdapter().getCount());
    }

    @Test
    public void pauseResumeSkipSoundAndBackWork() throws Exception {
        WarOfWordsActivity game = (WarOfWordsActivity) game(start(true), 0);
        assertEquals("Sound, Pause, Skip", captions(game.soundOnButton, game.pauseButton, game.skipButton));
        game.pauseButton.performClick();
        assertEquals(View.VISIBLE, game.overlayImage.getVisibility());
        assertFalse(game.optionButtons[0].isEnabled());
        idle();
        int left = game.countdown.remainingSeconds;
        // More than a second of real time passes, yet the remaining seconds must not change while
        // the game is paused.
        Thread.sleep(1300);
        idle();
        assertEquals(left, game.countdown.remainingSeconds);
        game.resumeButton.performClick();
        assertEquals(View.INVISIBLE, game.overlayImage.getVisibility());
        assertTrue(game.optionButtons[0].isEnabled());

        game.soundOnButton.performClick();
        // With sound off, the next wrong answer must add nothing to sounds.
        assertEquals(R.drawable.btn_sound_off, drawable(game.soundOnButton));
        sounds.clear();
        option(game, false).performClick();
        assertTrue(sounds.isEmpty());

        String skipped = game.currentWord.word + "|" + game.currentWord.meaning;
        game.skipButton.performClick();
        idleFor(1);
        assertEquals(1, game.questionIndex);
        // A skip records the word and its meaning, followed by "false", as the first answer.
        assertTrue(game.answerDetails.get(0).startsWith(skipped + "|false|"));

        game.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(question).getMessage().toString());
        // The negative button keeps the game open; the positive button on the second prompt
        // finishes it.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void timeUpAsksToLeaveOrGoOn() throws Exception {
        WarOfWordsActivity game = (WarOfWordsActivity) game(start(true), 1);
        // Setting one second left makes the timer run out soon; until then waits for the time-up
        // dialog.
        game.countdown.remainingSeconds = 1;
        AppRun.until(() -> game.countdown.isDialogShowing);
        androidx.appcompat.app.AlertDialog timeUp = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(timeUp.isShowing());
        // The positive button moves on to the next question and records a miss. On the second
        // time-up, the negative button finishes the game.
        timeUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(2);
        assertEquals(1, game.questionIndex);
        assertTrue(game.answerDetails.get(0).contains("|false|"));

        game.countdown.remainingSeconds = 1;
        AppRun.until(() -> game.countdown.isDialogShowing);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    /** Plays a War of Words round with the given wrong answers on its first questions; returns its score card. */
    static ScoreCardActivity round(WarOfWordsActivity game, int wrong) throws Exception {
        // Answers wrongly once on each of the first wrong questions, and then right, so the score
        // is 90 − 5 × wrong.
        for (int q = 0; q < 9; q++) {
            if (q < wrong) {
                option(game, false).performClick();
            }
            option(game, true).performClick();
            idleFor(1);
        }
        return (ScoreCardActivity) next(game);
    }

    @Test
    public void scoreCardRetriesKeepsTheBestThreeAndShares() throws Exception {
        WarOfWordsActivity game = (WarOfWordsActivity) game(start(true), 1);
        game.soundOnButton.performClick();
        ScoreCardActivity card = round(game, 0);
        assertEquals(View.VISIBLE, card.newRecordImage.getVisibility());
        assertEquals("Try again, Share", captions(card.retryButton, card.shareButton));
        int[] wrongs = {2, 1, 4};
        // The rounds score 80, 85 and 70 after the first 90. The badge shows for the two scores
        // that enter the best three and stays hidden for 70.
        int[] badges = {View.VISIBLE, View.VISIBLE, View.GONE};
        for (int r = 0; r < 3; r++) {
            card.retryButton.performClick();
            game = (WarOfWordsActivity) next(card);
            assertEquals(1, game.selGame);
            // The sound setting chosen before the first round carries over to each retry.
            assertFalse(game.soundEnabled);
            card = round(game, wrongs[r]);
            assertEquals(badges[r], card.newRecordImage.getVisibility());
        }
        card.highScoreButton.performClick();
        assertEquals("90", card.firstScoreText.getText().toString());
        assertEquals("85", card.secondScoreText.getText().toString());
        assertEquals("80", card.thirdScoreText.getText().toString());

        card.shareButton.performClick();
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text holds the last score, 70, and the screenshot is written before sharing.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" 70 "));
        assertTrue(card.screenshotFile.length() > 0);
    }
}
