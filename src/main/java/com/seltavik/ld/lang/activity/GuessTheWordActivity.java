/*
 * Supplies QuizGameActivity's answer step for a typed answer. onCreate starts the round with the
 * input layout, and each showAnswers shows a clue to currentWord.meaning and clears the input. The
 * check button's listener, set once, compares the trimmed input case-insensitively with the
 * meaning and passes the result to answer.
 */
package com.seltavik.ld.lang.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

/**
 * Guess-the-word game (game 3), restarted by a score card's retry (see QuizGameActivity): the word
 * is asked in the base language and typed in the target language from a clue.
 */
public class GuessTheWordActivity extends QuizGameActivity {

    public TextView clueText;
    public EditText answerInput;
    public Button checkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startRound(R.layout.layout_word_input);
    }

    /** The clue of the target word: its first letter, and a dash for each other letter. */
    public String clue(String word) {
        // Whitespace is kept, so "dom kot" becomes "d _ _  _ _ _", with a wider gap where the
        // space was.
        return word.charAt(0) + word.substring(1).replaceAll("\\S", " _");
    }

    @Override
    public void showAnswers() {
        // A null checkButton marks the first call; the views and the listener are bound once and
        // reused for every later question.
        if (checkButton == null) {
            clueText = findViewById(R.id.tv_clue);
            answerInput = findViewById(R.id.et_answer);
            checkButton = findViewById(R.id.btn_check);
            setLabelText(this, checkButton, strings.get("lblOkAlert"));
            checkButton.setOnClickListener(v -> answer(
                    answerInput.getText().toString().trim().equalsIgnoreCase(currentWord.meaning), answerInput));
        }
        clueText.setText(clue(currentWord.meaning));
        answerInput.setText("");
        // Clears the green or red background that answer left on the input.
        answerInput.setBackgroundResource(R.drawable.bg_edittext);
    }
}
