package com.seltavik.ld.lang.activity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Scramble game (game 4), restarted by a score card's retry (see QuizGameActivity): as the guess
 * game, with the target word's letters shuffled as the clue.
 */
public class ScrambleActivity extends GuessTheWordActivity {

    @Override
    public String clue(String word) {
        ArrayList<Character> letters = new ArrayList<Character>();
        for (char letter : word.toCharArray()) {
            letters.add(letter);
        }
        Collections.shuffle(letters);
        StringBuilder clue = new StringBuilder();
        for (char letter : letters) {
            clue.append(letter);
        }
        return clue.toString();
    }
}
