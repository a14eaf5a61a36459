/*
 * Each question shows the current word's meaning, picks a second word from the round's list,
 * places the two words' pictures on random sides and wires taps to answer. The two picture
 * controllers are created on the first question, linked to each other as partners and reused for
 * every later question. onDestroy cancels them.
 */
package com.seltavik.ld.lang.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.seltavik.ld.lang.polish.R;

import app.quiz.screen.LeftPictureLoadListener;
import app.quiz.screen.LeftPictureController;
import app.quiz.screen.ImageQuestionController;
import app.quiz.screen.SecondLeftPictureLoadListener;
import app.quiz.screen.LoadTimeoutRunnable;
import app.quiz.screen.RightPictureController;
import app.quiz.screen.RightPictureLoadListener;
import app.quiz.screen.SecondRightPictureLoadListener;
import app.quiz.screen.TextTimeoutRunnable;
import app.wordlist.WordCard;

import java.util.Random;

/**
 * Picture-for-word game (game 13), restarted by a score card's retry (see QuizGameActivity): the
 * target word is answered with one of two pictures, the word's and another word's of the round,
 * loaded from the image package by LeftPictureController (left) and RightPictureController (right).
 */
public class TextImagesGameActivity extends QuizGameActivity {

    public LeftPictureController leftController;
    public RightPictureController rightController;
    public ImageView leftPicture, rightPicture;
    public final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startRound(R.layout.layout_picture_pair);
    }

    @Override
    public void showAnswers() {
        // findViewById only works after startRound has set the layout, so the views and
        // controllers are created on the first showAnswers call and only then.
        if (leftController == null) {
            leftPicture = findViewById(R.id.iv_picture_left);
            rightPicture = findViewById(R.id.iv_picture_right);
            leftController = new LeftPictureController(this, leftPicture, null, null);
            rightController = new RightPictureController(this, rightPicture, null, null);
            // The partner links are set both ways, so each controller holds the other one.
            leftController.partner = rightController;
            rightController.partner = leftController;
        }
        // Questions are numbered from 1, so questionIndex 0 is shown as "1. ".
        questionText.setText((questionIndex + 1) + ". " + currentWord.meaning);
        // The offset from questionIndex runs from 1 to size-1, so this index never equals
        // questionIndex; for example, with size 5 and questionIndex 2 it is 3, 4, 0 or 1. With
        // size 1 the max keeps the bound of nextInt positive, and the index is 0.
        WordCard other = words.get((questionIndex + 1 + random.nextInt(Math.max(1, words.size() - 1))) % words.size());
        // A coin flip decides the side, so the correct picture appears on the left or the right
        // with equal chance.
        WordCard left = random.nextBoolean() ? currentWord : other;
        WordCard right = left == currentWord ? other : currentWord;
        // The first question and the next ones have their own load listeners.
        boolean first = questionIndex == 0;
        // The left picture's timeout is a LoadTimeoutRunnable, while the right picture below uses
        // a TextTimeoutRunnable.
        leftController.load(ImageQuestionController.pictureFile(this, left.image),
                first ? new LeftPictureLoadListener(leftController) : new SecondLeftPictureLoadListener(leftController),
                new LoadTimeoutRunnable(leftController));
        rightController.load(ImageQuestionController.pictureFile(this, right.image),
                first ? new RightPictureLoadListener(rightController) : new SecondRightPictureLoadListener(rightController),
                new TextTimeoutRunnable(rightController));
        // The click handlers are reset every question, so each picture answers for the word it
        // shows now.
        showPicture(leftPicture, left);
        showPicture(rightPicture, right);
    }

    /** A tap on the picture answers with its word; a wrong picture is disabled, so it counts once. */
    public void showPicture(ImageView picture, WordCard word) {
        // Resets the outline that answer may have changed on the previous question.
        picture.setBackgroundResource(R.drawable.game_option_outline);
        picture.setOnClickListener(v -> {
            // Matching is done by wordId, not by meaning text.
            answer(word.wordId == currentWord.wordId, picture);
            picture.setEnabled(false);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controllers stay null when no question was ever shown, and the two are always
        // created together, so checking one covers both.
        if (leftController != null) {
            leftController.cancel();
            rightController.cancel();
        }
    }
}
