/*
 * Reuses the word battle's round and option buttons; the first showAnswers inserts a picture view
 * above the answers and binds an ImageGamePictureController to it. Every question then loads the
 * word's picture file, with a separate listener for the first question. On a first question not
 * yet guided (pref image_game_guided), a GameScreen fragment covers the screen with the same
 * picture and visible options. showQuestion keeps the countdown stopped while it is up, and
 * endGuide removes it, sets the pref and scores the question as right.
 */
package com.seltavik.ld.lang.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltavik.ld.lang.polish.R;

import app.quiz.screen.ImageGamePictureController;
import app.quiz.screen.PictureLoadListener;
import app.quiz.screen.GameScreen;
import app.quiz.screen.ImageQuestionController;
import app.quiz.screen.ImageTimeoutRunnable;
import app.quiz.screen.SecondPictureLoadListener;
import app.wordlist.Draft;

/**
 * Picture quiz game (game 10), restarted by a score card's retry (see QuizGameActivity): the word
 * battle's four target words answer the word's picture, which ImageGamePictureController loads from the
 * image package. A new user's first question is the guided round (GameScreen).
 */
public class ImageGame extends WarOfWordsActivity {

    public ImageGamePictureController pictureController;
    public GameScreen guide;
    public FrameLayout guideFrame;

    @Override
    public void showAnswers() {
        // First call only: the picture goes in at index 0, so the former first child of ll_answers
        // moves to index 1 and is the view passed to the controller.
        if (pictureController == null) {
            ViewGroup answers = findViewById(R.id.ll_answers);
            ImageView picture = (ImageView) getLayoutInflater().inflate(R.layout.layout_picture, answers, false);
            answers.addView(picture, 0);
            pictureController = new ImageGamePictureController(this, picture, answers.getChildAt(1), null);
        }
        super.showAnswers();
        // Replaces the text that showQuestion set with just the number, for example "3." on the
        // third question, so the picture stands in for the word.
        questionText.setText((questionIndex + 1) + ".");
        // The first question and the next ones have their own load listeners.
        pictureController.load(ImageQuestionController.pictureFile(this, currentWord.image),
                questionIndex == 0 ? new PictureLoadListener(pictureController) : new SecondPictureLoadListener(pictureController),
                new ImageTimeoutRunnable(pictureController));
        // The guide copies the options that super.showAnswers has just shown, so it must be
        // created after them.
        if (questionIndex == 0 && !preferences.getBoolean("image_game_guided", false)) {
            showGuide();
        }
    }

    /** The guided round covers the first question; its countdown waits for it. */
    @Override
    public void showQuestion() {
        super.showQuestion();
        // showAnswers runs inside super.showQuestion, which then starts the countdown, so stopping
        // it afterwards is what holds the timer while the guide is open.
        if (guide != null) {
            countdown.stopCountdown();
        }
    }

    /** Shows the first question as the guided round, with the same picture and options. */
    public void showGuide() {
        guide = new GameScreen();
        guide.picture = ImageQuestionController.pictureFile(this, currentWord.image);
        guide.answers.add(currentWord.meaning);
        for (Button option : optionButtons) {
            if (option.getVisibility() == View.VISIBLE) {
                Draft draft = new Draft();
                draft.answer = option.getText().toString();
                draft.label = draft.answer;
                guide.drafts.add(draft);
            }
        }
        guide.onRoundEnd = this::endGuide;
        guideFrame = new FrameLayout(this);
        // A generated id lets the fragment transaction target this frame, which is made at
        // runtime.
        guideFrame.setId(View.generateViewId());
        guideFrame.setBackgroundColor(Color.WHITE);
        // Being clickable keeps taps from reaching the game views underneath.
        guideFrame.setClickable(true);
        addContentView(guideFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // commitNow attaches the fragment synchronously, so guide is live when showQuestion checks
        // it.
        getSupportFragmentManager().beginTransaction().add(guideFrame.getId(), guide).commitNow();
    }

    /** The guided round is over: its answer counts as the first question's, and the game goes on. */
    public void endGuide() {
        preferences.edit().putBoolean("image_game_guided", true).apply();
        getSupportFragmentManager().beginTransaction().remove(guide).commitNow();
        guide = null;
        guideFrame.setVisibility(View.GONE);
        // The option matching the meaning is always answered as right, whatever happened in the
        // guide; questionAttempts starts at 0, so it scores with 1 attempt.
        for (Button option : optionButtons) {
            if (option.getText().toString().equals(currentWord.meaning)) {
                answer(true, option);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled after super.onDestroy so no picture load is left running for the closed
        // screen.
        if (pictureController != null) {
            pictureController.cancel();
        }
    }
}
