/*
 * Builds the game list from three parallel arrays indexed by menu position: GAMES gives selGame,
 * GAME_TITLES the label key and GAME_SCREENS the activity. onCreate turns the label keys into text
 * through getLabels. A tap hands its position to startGame, which builds the intent from the same
 * index.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seltavik.ld.lang.polish.R;

import app.ralbelio.DatabaseHelper;

import java.util.ArrayList;

/**
 * Game menu (drawer item and the home screen's button): lists the games and starts the one
 * tapped with the extras the game screens read.
 */
public class GameActivity extends ActionBarHomeActivity {

    // The games in menu order by selGame, with their title labels and screens. Games 3 and 4 are
    // played in category 3, the others in category 0, as the score cards title them.
    public static final int[] GAMES = {0, 1, 2, 3, 4, 5, 6, 10, 13};
    /**
     * GAME_TITLES and GAME_SCREENS must keep the length and order of GAMES, and GAMES must stay
     * ascending because QuizGameActivity finds a game's title with Arrays.binarySearch on it.
     */
    public static final String[] GAME_TITLES = {"lblGameArmyOfCategories", "lblGameWordBattle",
            "lblGameWarOfWords", "lblGameGuessTheWord", "lblGameScramble", "lblAudioGameSoundChamp",
            "lblAudioGameSoundDIce", "lblVisualRoundQuiz", "lblGuessVisualForWord"};
    public static final Class<?>[] GAME_SCREENS = {WarOfWordsActivity.class, WarOfWordsActivity.class,
            WarOfWordsActivity.class, GuessTheWordActivity.class, ScrambleActivity.class,
            AudioGameSample1.class, AudioGameSample2.class, ImageGame.class, TextImagesGameActivity.class};

    public ListView gamesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        setupToolbar(ActionBarHomeActivity.getLabels().get("lblGameIcon"), true, findViewById(R.id.custom_toolbar));
        ArrayList<String> titles = new ArrayList<String>();
        for (String title : GAME_TITLES) {
            titles.add(getLabels().get(title));
        }
        gamesList = findViewById(R.id.lv_games);
        gamesList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        gamesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startGame(position);
            }
        });
    }

    /** Starts the game at the given menu position at the default level and question count. */
    public void startGame(int position) {
        // One position indexes all three arrays; for example, position 7 gives game 10 and
        // ImageGame.
        int game = GAMES[position];
        Intent intent = new Intent(this, GAME_SCREENS[position]);
        // Example: position 3 is game 3 and gets category 3, while position 0 is game 0 and gets
        // category 0.
        intent.putExtra("selCategory", game == 3 || game == 4 ? 3 : 0);
        intent.putExtra("selGame", game);
        // These are the same resource defaults that QuizGameActivity falls back on when the extras
        // are missing.
        intent.putExtra("level", getResources().getInteger(R.integer.default_level));
        intent.putExtra("totalQuestions", getResources().getInteger(R.integer.default_questions));
        // Only the audio games get select_audio_cat, which carries every audio category from the
        // database.
        if (game == 5 || game == 6) {
            intent.putExtra("select_audio_cat", DatabaseHelper.getInstance(this).getAudioCategories());
        }
        startActivity(intent);
    }
}
