/*
 * Each question takes some wrong options from the database, adds the correct meaning, shuffles
 * them and deals them onto up to four buttons. A tap passes whether the button's text equals the
 * meaning to answer.
 */
package com.seltavik.ld.lang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.seltavik.ld.lang.polish.R;

import app.ralbelio.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Word battle game (games 0 to 2), restarted by a score card's retry (see QuizGameActivity): the
 * word is asked in the base language and answered with one of four target words.
 */
public class WarOfWordsActivity extends QuizGameActivity {

    public Button[] optionButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startRound(R.layout.layout_word_options);
    }

    @Override
    public void showAnswers() {
        // The buttons are looked up once, after startRound has set the layout, and reused for
        // every question.
        if (optionButtons == null) {
            optionButtons = new Button[] {findViewById(R.id.btn_option0), findViewById(R.id.btn_option1),
                    findViewById(R.id.btn_option2), findViewById(R.id.btn_option3)};
        }
        // The correct word's id is passed in so the lookup can leave it out of the wrong options.
        ArrayList<String> options = DatabaseHelper.getInstance(this).getWrongOptions(0, 0, currentWord.wordId);
        options.add(currentWord.meaning);
        // Shuffling after the add puts the correct meaning at a random position.
        Collections.shuffle(options);
        for (int i = 0; i < optionButtons.length; i++) {
            Button option = optionButtons[i];
            // When fewer than four options come back, the spare buttons are hidden; for example,
            // two wrong options plus the correct one leave the fourth button GONE with empty text.
            option.setVisibility(i < options.size() ? View.VISIBLE : View.GONE);
            option.setText(i < options.size() ? options.get(i) : "");
            // Resets any colour that answer gave the button on the previous question.
            option.setBackgroundResource(R.drawable.game_button_blue);
            // A wrong option is disabled once tapped, so it counts once.
            option.setOnClickListener(v -> {
                // Since the answer is compared by text, a wrong option whose text equals the
                // meaning also counts as correct.
                answer(option.getText().toString().equals(currentWord.meaning), option);
                option.setEnabled(false);
            });
        }
    }
}
