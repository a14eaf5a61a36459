/*
 * Plays the picture games and audio quizzes from the games menu to their score cards under
 * Robolectric, checking guides, pause and leave handling, a picture that won't load, right and
 * wrong answers and the scores they give. game() starts the app, optionally signing in and taking
 * the offered image package, and opens a menu position; settle() then lets image loads on
 * background threads finish and post back to the main thread. Every MediaPlayer source plays for
 * 500 ms, so each audio question's sound has ended within a one-second idle. The expected scores
 * agree with 90 for nine answers less 5 per wrong attempt: 85 with one wrong, 90 with none.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seltavik.ld.lang.activity.AppRun.captions;
import static com.seltavik.ld.lang.activity.AppRun.idle;
import static com.seltavik.ld.lang.activity.AppRun.idleFor;
import static com.seltavik.ld.lang.activity.AppRun.next;
import static com.seltavik.ld.lang.activity.WordGamesTest.drawable;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ld.lang.polish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import app.common.lang.core.listener.OptionSelectListener;
import app.quiz.screen.GameScreen;
import app.quiz.screen.ImageQuestionController;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** The picture games, the audio quizzes and their score cards, from the launcher through the games menu. */
@RunWith(RobolectricTestRunner.class)
public class PictureAndAudioGamesTest {

    @Before
    public void freshProcess() {
        AppRun.freshProcess();
        // Every data source gets a 500 ms duration and no preparation delay, so any sound a quiz
        // plays ends inside idleFor(1).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Drawer → Games → the game at the menu position; with pictures, a signed-in tablet user first
     * takes the image package that the start offers.
     */
    private static Activity game(int position, boolean pictures) throws Exception {
        if (pictures) {
            // The image offer that the OK click below accepts is only taken in the signed-in runs.
            FirebaseAuth.getInstance().signInAnonymously();
        }
        HomeActivity home = AppRun.start(true);
        if (pictures) {
            // The latest dialog is the start's update offer; OK with its ticked image box asks for
            // the pictures before services() is called.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            AppRun.services();
        }
        return AppRun.game(home, position);
    }

    /** Lets a background load finish and its result reach the main thread; then waits for the given pictures' loads to end. */
    private static void settle(ImageQuestionController... pictures) throws InterruptedException {
        // Forty rounds of a 20 ms real sleep and a 50 ms main-looper advance give about 0.8 s of
        // real and 2 s of shadow time, so loads on real background threads can finish and post;
        // idling every looper then runs what they posted.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
        // With no controllers only the fixed rounds run; with some, it also waits until each has
        // left loadState 0.
        for (ImageQuestionController picture : pictures) {
            AppRun.until(() -> picture.loadState != 0);
        }
    }

    /** The title of a guide overlay. */
    private static String title(GuideView guide) {
        // Relies on the guide's first child being its title TextView; another first child would
        // throw ClassCastException.
        return ((TextView) guide.getChildAt(0)).getText().toString();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void pictureQuizStartsWithTheGuidedRoundAndEndsInItsScoreCard() throws Exception {
        // Position 7 opens the picture quiz; the sw600dp qualifier runs it on a tablet-sized
        // screen.
        ImageGame quiz = (ImageGame) game(7, true);
        settle(quiz.pictureController);
        GameScreen guide = quiz.guide;
        assertEquals("Tap the picture.", title(guide.guideView));
        guide.guideView.performClick();
        assertEquals("Now tap the word that names it.", title(guide.guideView));
        // Cutting the guided round's clock to one second lets it run out within the settle loop
        // below.
        guide.remainingSeconds = 1;
        guide.guideView.performClick();
        assertEquals(quiz.currentWord.meaning, guide.selectedView.getText().toString());
        assertEquals(R.drawable.custom_bg_green, drawable(guide.selectedView));
        // The guided round's clock runs out; the game goes on with its second question.
        for (int i = 0; i < 10 && quiz.questionIndex == 0; i++) {
            // Up to ten settles, stopping as soon as questionIndex leaves 0.
            settle();
        }
        assertNull(quiz.guide);
        assertEquals(View.GONE, quiz.guideFrame.getVisibility());
        // Questions 1 to 8 follow the guided one, nine answers with it; only question 1 gets a
        // wrong tap first, so one wrong attempt is counted.
        for (int q = 1; q < 9; q++) {
            settle(quiz.pictureController);
            assertEquals(1, quiz.pictureController.loadState);
            assertNotNull(quiz.pictureController.pictureView.getDrawable());
            for (Button option : quiz.optionButtons) {
                // The first option other than the answer is tapped and the loop breaks, so exactly
                // one wrong attempt is made.
                if (q == 1 && !option.getText().toString().equals(quiz.currentWord.meaning)) {
                    option.performClick();
                    assertEquals(R.drawable.wrong_answer_box, drawable(option));
                    assertEquals("1", quiz.wrongAttemptsText.getText().toString());
                    break;
                }
            }
            for (Button option : quiz.optionButtons) {
                if (option.getText().toString().equals(quiz.currentWord.meaning)) {
                    option.performClick();
                    assertEquals(R.drawable.right_answer_box, drawable(option));
                }
            }
        }
        settle();
        ImageScoreCardActivity card = (ImageScoreCardActivity) next(quiz);
        // Nine answers with one wrong attempt: 90 less 5 gives 85.0.
        assertEquals("85.0", card.scoreText.getText().toString());
        assertEquals(9, card.answersList.getAdapter().getCount());
        assertEquals("Try again, Share", captions(card.retryButton, card.shareButton));
        card.highScoreButton.performClick();
        assertEquals("85", card.firstScoreText.getText().toString());
        card.shareButton.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(card).getNextStartedActivity().getAction());
        card.retryButton.performClick();
        ImageGame again = (ImageGame) next(card);
        // Try again restarts as game 10, not the menu position 7, and without the guide.
        assertEquals(10, again.selGame);
        assertNull(again.guide);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void pictureForWordPausesAsksBeforeLeavingAndEndsInItsScoreCard() throws Exception {
        TextImagesGameActivity quiz = (TextImagesGameActivity) game(8, true);
        settle();
        // Pausing shows the resume button and disables the picture; resuming enables it again.
        quiz.pauseButton.performClick();
        assertEquals(View.VISIBLE, quiz.resumeButton.getVisibility());
        assertFalse(quiz.leftPicture.isEnabled());
        quiz.resumeButton.performClick();
        assertTrue(quiz.leftPicture.isEnabled());
        // Back asks before leaving; the negative button keeps the game open.
        quiz.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(quiz.isFinishing());
        for (int q = 0; q < 9; q++) {
            settle(quiz.leftController, quiz.rightController);
            assertEquals(1, quiz.leftController.loadState);
            assertEquals(1, quiz.rightController.loadState);
            assertNotNull(quiz.leftPicture.getDrawable());
            // Questions are numbered from 1: question q shows (q + 1) + ". " + the meaning.
            assertEquals((q + 1) + ". " + quiz.currentWord.meaning, quiz.questionText.getText().toString());
            // The left picture is tapped first; if questionIndex hasn't moved it was wrong, gets
            // the wrong box, and the right one is tapped. Which side holds the answer varies, so
            // the number of wrong attempts isn't fixed.
            quiz.leftPicture.performClick();
            if (quiz.questionIndex == q) {
                assertEquals(R.drawable.wrong_answer_box, drawable(quiz.leftPicture));
                quiz.rightPicture.performClick();
            }
        }
        settle();
        ImageScoreCardActivity card = (ImageScoreCardActivity) next(quiz);
        assertEquals(9, card.answersList.getAdapter().getCount());
        // With w wrong attempts the score is 90 - 5w, e.g. 80 for two.
        assertEquals(90 - 5 * card.wrongAttempts, card.score, 0.01);
    }

    @Test
    public void aPictureThatFailsToLoadGivesItsDialog() throws Exception {
        // Without signing in no image package is taken, and the pictures of this game fail to
        // load.
        TextImagesGameActivity quiz = (TextImagesGameActivity) game(8, false);
        settle();
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        // One dialog for the question, though both of its pictures fail.
        assertEquals(1, showing);
        androidx.appcompat.app.AlertDialog failed = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(quiz.getString(R.string.quiz_image_failed),
                ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        // Going on ends the question unanswered; the next one fails too, and Exit leaves the game.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // answerDetails entries are split on '|'; field 2 of the first entry is "false" for the
        // question left unanswered.
        assertEquals("false", quiz.answerDetails.get(0).split("\\|")[2]);
        settle();
        assertEquals(1, quiz.questionIndex);
        androidx.appcompat.app.AlertDialog again = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog, not the first one again, is showing for the second question.
        assertTrue(again != failed && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void soundChampPlaysARoundToItsScoreCardWithItsBestScoresShareAndRetry() throws Exception {
        // Position 5 opens Sound Champ.
        AudioGameSample1 quiz = (AudioGameSample1) game(5, false);
        settle();
        assertEquals("Play, Sound, Pause, Skip", captions(quiz.soundButton, quiz.soundOnButton, quiz.pauseButton, quiz.skipButton));
        assertEquals(9, quiz.totalQuestions);
        HashSet<String> askedWords = new HashSet<>();
        for (int q = 0; q < 9; q++) {
            HashSet<String> shown = new HashSet<>();
            Button right = null;
            for (Button option : quiz.optionButtons) {
                shown.add(option.getText().toString());
                // Matched regardless of case, so the answer's button is found even if its shown
                // text differs in case from the stored word.
                if (option.getText().toString().equalsIgnoreCase(quiz.currentQuestion.word)) {
                    right = option;
                }
            }
            // Four different words, the answer among them.
            assertEquals(4, shown.size());
            assertNotNull(right);
            // Collecting the asked words checks that the nine questions ask nine different words.
            askedWords.add(quiz.currentQuestion.word);
            right.performClick();
            assertEquals(R.drawable.right_answer_box, drawable(right));
            // One second of shadow time passes the 500 ms sound before the next question is read.
            idleFor(1);
        }
        assertEquals(9, askedWords.size());
        // After the ninth answer a dialog appears; its positive button leads on to the score card.
        AlertDialog shortRound = ShadowAlertDialog.getLatestAlertDialog();
        shortRound.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AudioQuizScoreCardActivity card = (AudioQuizScoreCardActivity) next(quiz);
        // Nine right and none wrong give 90; as the first score it is a new record, so the record
        // image shows and the best-scores list starts with it.
        assertEquals("90", card.scoreText.getText().toString());
        assertEquals(9, card.answersList.getAdapter().getCount());
        assertEquals(View.VISIBLE, card.newRecordImage.getVisibility());
        card.highScoreButton.performClick();
        assertEquals("90", card.firstScoreText.getText().toString());
        assertEquals(View.GONE, card.silverTrophyLayout.getVisibility());
        card.shareButton.performClick();
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an intent that carries EXTRA_STREAM, so the share includes an attached
        // item and not only text.
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        card.retryButton.performClick();
        AudioGameSample1 again = (AudioGameSample1) next(card);
        // Retry keeps game type 5 with three categories.
        assertEquals(5, again.gameType);
        assertEquals(3, again.categories.size());
    }

    @Test
    public void soundDiceAsksForTheWordsSoundAndEndsInItsScoreCard() throws Exception {
        // Position 6 opens Sound Dice.
        AudioGameSample2 quiz = (AudioGameSample2) game(6, false);
        settle();
        assertEquals("Play, Sound, Pause, Skip", captions(quiz.optionButtons[0], quiz.soundOnButton, quiz.pauseButton, quiz.skipButton));
        // Leaving the app stops the question's clock; coming back shows the pause overlay.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(quiz);
        // The short sleep and idle let the pause take effect before questionTime is read; the 1.5
        // s sleep then gives a running clock time to tick.
        Thread.sleep(100);
        idle();
        int time = quiz.questionTime;
        Thread.sleep(1500);
        idle();
        assertEquals(time, quiz.questionTime);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(quiz);
        assertEquals(View.VISIBLE, quiz.pausedText.getVisibility());
        quiz.resumeButton.performClick();
        for (int q = 0; q < 9; q++) {
            assertEquals((q + 1) + ". Pick the sound of '" + quiz.currentQuestion.word + "'.", quiz.questionText.getText().toString());
            // The first label's click listener holds the question's options; four distinct
            // entries, and the answer is where currentQuestion.audioFile sits among them.
            ArrayList<?> options = ((OptionSelectListener) shadowOf(quiz.optionLabels[0]).getOnClickListener()).options;
            assertEquals(4, new HashSet<>(options).size());
            int right = options.indexOf(quiz.currentQuestion.audioFile);
            if (q == 0) {
                // (right + 1) % 4 is always another of the four labels, e.g. right 3 gives label
                // 0.
                quiz.optionLabels[(right + 1) % 4].performClick();
                assertEquals(R.drawable.wrong_answer_box, drawable(quiz.optionLabels[(right + 1) % 4]));
            }
            quiz.optionLabels[right].performClick();
            assertEquals(R.drawable.right_answer_box, drawable(quiz.optionLabels[right]));
            idleFor(1);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AudioQuizScoreCardActivity card = (AudioQuizScoreCardActivity) next(quiz);
        // One wrong attempt: 90 less 5 gives 85, and the card shows the 1.
        assertEquals("85", card.scoreText.getText().toString());
        assertEquals("1", card.wrongAttemptsText.getText().toString());
        card.retryButton.performClick();
        assertEquals(6, ((AudioGameSample2) next(card)).selectedGameId);
    }
}
