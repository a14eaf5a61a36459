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

    public LeftPictureController imageController;
    public RightPictureController textController;
    public ImageView leftPicture, rightPicture;
    public final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startRound(R.layout.layout_picture_pair);
    }

    @Override
    public void showAnswers() {
        if (imageController == null) {
            leftPicture = findViewById(R.id.iv_picture_left);
            rightPicture = findViewById(R.id.iv_picture_right);
            imageController = new LeftPictureController(this, leftPicture, null, null);
            textController = new RightPictureController(this, rightPicture, null, null);
            imageController.partner = textController;
            textController.partner = imageController;
        }
        questionText.setText((questionIndex + 1) + ". " + currentWord.meaning);
        WordCard other = words.get((questionIndex + 1 + random.nextInt(Math.max(1, words.size() - 1))) % words.size());
        WordCard left = random.nextBoolean() ? currentWord : other;
        WordCard right = left == currentWord ? other : currentWord;
        // The first question and the next ones have their own load listeners.
        boolean first = questionIndex == 0;
        imageController.load(ImageQuestionController.pictureFile(this, left.image),
                first ? new LeftPictureLoadListener(imageController) : new SecondLeftPictureLoadListener(imageController),
                new LoadTimeoutRunnable(imageController));
        textController.load(ImageQuestionController.pictureFile(this, right.image),
                first ? new RightPictureLoadListener(textController) : new SecondRightPictureLoadListener(textController),
                new TextTimeoutRunnable(textController));
        showPicture(leftPicture, left);
        showPicture(rightPicture, right);
    }

    /** A tap on the picture answers with its word; a wrong picture is disabled, so it counts once. */
    public void showPicture(ImageView picture, WordCard word) {
        picture.setBackgroundResource(R.drawable.game_option_outline);
        picture.setOnClickListener(v -> {
            answer(word.wordId == currentWord.wordId, picture);
            picture.setEnabled(false);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageController != null) {
            imageController.cancel();
            textController.cancel();
        }
    }
}
