/*
 * Builds the clue by splitting the word into single letters, shuffling them and joining them
 * again; an example is "kot" becoming "tko", and the result can also keep the original order.
 */
package com.seltavik.ld.lang.activity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Scramble game (game 4), restarted by a score card's retry (see QuizGameActivity): as the guess
 * game, with the target word's letters shuffled as the clue.
 */
public class ScrambleActivity extends GuessTheWordActivity {

    @Override
    public String clue(String word) {
        // Since Java 8 an empty-regex split gives one element per character with no leading empty
        // string, so "kot" gives ["k","o","t"] and "" gives [""].
        List<String> letters = Arrays.asList(word.split(""));
        // Arrays.asList returns a fixed-size list that still supports set, which is all shuffle
        // needs.
        Collections.shuffle(letters);
        return String.join("", letters);
    }
}
