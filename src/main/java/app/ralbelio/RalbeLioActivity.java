/*
 * Plays the words of a grid one after another, with each card's audio played automatically.
 * Pressing play resets the position and calls playNextWord. That method skips cards that cannot
 * play, highlights the current row and plays the clip named by the card's language field. After a
 * delay of timerSeconds, playCurrentAudio plays the clip named by its pronunciation field
 * repeatTimes times at playbackSpeed, then moves on to the next card. Every step reads the shared
 * ralbeLioActive, currentIndex, repeatIteration and mediaPlayer fields, and stopRalbeLio resets
 * them. initViews must run after the eight-argument constructor, before any playback.
 */
package app.ralbelio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.polish.R;
import com.google.android.material.appbar.AppBarLayout;

import app.adapter.WordListAdapter;
import app.turbo.play.PitchSeekListener;
import app.turbo.play.ControlBar;
import app.wordlist.WordCard;
import app.language.AppUtils;
import app.language.LanguageLists;
import app.core.lang.popup.ItemAdapter;
import app.core.lang.popup.ItemModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Though it extends the home activity type, it works through the activity passed to its
 * constructor for every view lookup and for its preferences, not through itself.
 */
public class RalbeLioActivity extends ActionBarHomeActivity {

    /**
     * Set to true when the delay label is clicked and not reset in this class, so after the first
     * click every later picker selection is applied.
     */
    public boolean timerPickerShown = false;
    public int repeatTimes = 1; //number of times an audio should be played
    public int timerSeconds = 1; //Gap between two words in seconds
    public int currentIndex = 0; //which card currently playing
    public int repeatIteration = 0; //For repeating one by one card
    /**
     * Checked at the start of each playback step. Once stopRalbeLio clears it, pending completion
     * and delayed callbacks stop advancing.
     */
    public boolean ralbeLioActive = false;
    /**
     * Overwritten at each step with the file just checked, first the card's language clip and then
     * its pronunciation clip.
     */
    public File audioFile;
    public ArrayList<WordCard> wordList; //For temp word list from grid/list view
    public WordListAdapter adapter; // For adapter from grid view
    public RecyclerView wordRecycler; //For grid where words are listed
    public LinearLayout ralbeLioLayout; // Main layout for the turbo play controls
    public TextView ralbeLioLabel; //Labels for text view
    public TextView playLabel, shuffleLabel, repeatLabel, pitchLabel;

    public ControlBar repeatController; //Controller for different events
    /**
     * The same instance is added when play starts and removed on stop, so removal matches what was
     * added.
     */
    public RecyclerView.OnItemTouchListener touchListener;

    /**
     * The current card's pronunciation, stored by playNextWord so that playCurrentAudio can build
     * its file path later.
     */
    public String currentAudioName = "";
    public ToggleButton playToggle;
    public TextView timerLabel;
    public TextView timerSpinnerText;
    public HashMap<String, String> labels;
    /**
     * At most one player is held, because each step releases the old one before creating the next.
     */
    public MediaPlayer mediaPlayer = null;
    public ImageView shuffleButton, repeatButton, repeatArrow, pitchButton;
    public Activity activity;
    /**
     * Read when the repeat layout is clicked, to choose between opening and closing that panel.
     */
    public boolean repeatPanelOpen = false;
    public RelativeLayout turboRepeatLayout, pitchLayout;
    public RelativeLayout optionsPanel;
    /**
     * When true, the correctCount test in playNextWord and the end-of-list count of unplayed cards
     * are both skipped.
     */
    public boolean isLimited;
    public boolean isRestricted = false;
    /**
     * Any one of isPremium, isRestricted or this flag makes playNextWord set correctCount to 1 on
     * every card it reaches, so the card counts as playable.
     */
    public boolean isTargetPurchased = false;
    public boolean isPremium = false;
    public boolean pitchPanelOpen = false;
    /**
     * Source of extractionPath, the root of every audio path, and of the SYSTEMDEFAULT theme
     * choice.
     */
    public SharedPreferences prefs;
    /**
     * When true at the end of the list, playback restarts from index 0 if anything played. It also
     * lets the scroll listener highlight the card at index 0. It is cleared when every card has
     * correctCount 0.
     */
    public boolean isRepeatingList = false;
    public boolean anyWordPlayed = false; //whether this pass through the list reached a word to play
    /**
     * Applied only to the pronunciation clips in playCurrentAudio, and only on API 23 and up. The
     * first clip of each card plays at normal speed.
     */
    public float playbackSpeed = 1.0f;
    /**
     * Set in initViews. While true, cards whose position is 1 are skipped.
     */
    public boolean isRestrictedLanguage = false;
    /**
     * When false, the non-white play, stop and repeat icons are used whatever the theme.
     */
    public boolean usesThemeIcons = false;
    public AppBarLayout appBar;
    public RecyclerView.OnScrollListener highlightListener; //keeps the playing card highlighted while the grid scrolls
    /**
     * Static, so the value is shared by all instances. It is recounted from zero at each end of
     * list when isLimited is false.
     */
    public static int unplayedCount = 0;
    /**
     * Leaves activity, prefs, the lists and all views null, so initViews and the playback methods
     * depend on the other constructor having been used.
     */
    public RalbeLioActivity() {
    }
    /**
     * Only stores references and reads the purchase flags. No view is looked up until initViews.
     * The touch blocker is created here but attached only when play starts.
     */
    public RalbeLioActivity(Activity activity, ArrayList<WordCard> wordList, RecyclerView wordRecycler, WordListAdapter adapter, boolean isLimited, AppBarLayout appBar, boolean isRestricted, RelativeLayout optionsPanel){
        this.wordList = wordList;
        this.activity = activity;
        this.wordRecycler = wordRecycler;
        this.adapter = adapter;
        this.appBar = appBar;
        this.isLimited = isLimited;
        this.isRestricted = isRestricted;
        this.optionsPanel = optionsPanel;
        prefs = activity.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        touchListener = new TouchBlocker();

        prefs.edit();

        // This only ever turns the flag on. A stored false keeps the field's default of false.
        if (prefs.getBoolean("isTargetPurchased", false)) {
            isTargetPurchased = true;
        }
        // Reads the same preference file a second time, this time for the isPremium key, which
        // also defaults to false.
        isPremium = activity.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getBoolean("isPremium", false);
    }

    /**
     * Must run after the constructor, since every lookup goes through activity. The controller is
     * created before its fields are filled from its activity, and its repeat count is set to 1
     * only after those views exist.
     */
    public void initViews() {
        // UI strings keyed by names such as lblPlay. Every label and toast below is read from this
        // map.
        labels = ActionBarHomeActivity.getLabels();
        ralbeLioLayout = activity.findViewById(R.id.ll_turbo_play);
        playToggle = activity.findViewById(R.id.tbtn_play);
        shuffleButton = activity.findViewById(R.id.btn_shuffle);
        ralbeLioLabel = activity.findViewById(R.id.tv_turbo_play);
        timerSpinnerText = activity.findViewById(R.id.spinner_timer);
        playLabel = activity.findViewById(R.id.tv_play);
        shuffleLabel = activity.findViewById(R.id.tv_shuffle_txt);
        repeatLabel = activity.findViewById(R.id.tv_repeat_txt);
        timerLabel = activity.findViewById(R.id.tv_timer);
        turboRepeatLayout = activity.findViewById(R.id.rl_turbo_repeat);
        repeatButton = activity.findViewById(R.id.rl_btn_repeat);
        repeatArrow = activity.findViewById(R.id.repeat_arrow);
        pitchButton = activity.findViewById(R.id.pitch_btn);
        pitchLabel = activity.findViewById(R.id.txt_pitch);
        pitchLayout = activity.findViewById(R.id.rl_pitch);

        // The controller receives this object, so its ralbeLio field points back here. The pitch
        // label below reads playbackSpeed through that link.
        repeatController = new ControlBar(activity, repeatButton, repeatArrow, pitchButton, this);

        // The controller's view fields are filled in here from the same activity, and must be set
        // before the label and listener setup below uses them.
        repeatController.repeatTimesLayout = repeatController.activity.findViewById(R.id.ll_repeat_times);
        repeatController.repeatLabel = repeatController.activity.findViewById(R.id.ll_txt_repeat);
        repeatController.repeatButton = repeatController.activity.findViewById(R.id.repeat_button);
        repeatController.repeatTimesLabel = repeatController.activity.findViewById(R.id.txt_repeat_times);
        repeatController.repeatOne = repeatController.activity.findViewById(R.id.repeat_time_one);
        repeatController.repeatTwo = repeatController.activity.findViewById(R.id.repeat_time_two);
        repeatController.repeatThree = repeatController.activity.findViewById(R.id.repeat_time_three);
        repeatController.repeatFour = repeatController.activity.findViewById(R.id.repeat_time_four);
        repeatController.repeatFive = repeatController.activity.findViewById(R.id.repeat_time_five);
        repeatController.pitchLayout = repeatController.activity.findViewById(R.id.ll_pitch);
        repeatController.pitchSeekBar = repeatController.activity.findViewById(R.id.sb_pitch);
        repeatController.pitchLabel = repeatController.activity.findViewById(R.id.tv_pitch);


        repeatController.repeatLabel.setText(repeatController.labels.get("lblRalbeLioRepeat"));
        repeatController.repeatTimesLabel.setText(repeatController.labels.get("lblRalbeLioRepeatTime"));
        repeatController.pitchLabel.setText(repeatController.labels.get("lblPitch"));
        repeatController.repeatLabel.setOnClickListener(repeatController::onRepeatLabelClick);
        repeatController.repeatTimesLabel.setOnClickListener(repeatController::onRepeatTimesLabelClick);
        repeatController.pitchLabel.setOnClickListener(repeatController::onPitchLabelClick);

        repeatController.repeatButton.setImageDrawable(AppCompatResources.getDrawable(repeatController.activity, R.drawable.btn_repeat_off));
        repeatController.repeatOne.setBackground(AppCompatResources.getDrawable(repeatController.activity, R.drawable.spinner));
        repeatController.repeatTwo.setBackground(AppCompatResources.getDrawable(repeatController.activity, R.drawable.spinner));
        repeatController.repeatThree.setBackground(AppCompatResources.getDrawable(repeatController.activity, R.drawable.spinner));
        repeatController.repeatFour.setBackground(AppCompatResources.getDrawable(repeatController.activity, R.drawable.spinner));
        repeatController.repeatFive.setBackground(AppCompatResources.getDrawable(repeatController.activity, R.drawable.spinner));
        repeatController.repeatOne.setText(Integer.toString(1));
        repeatController.repeatTwo.setText(Integer.toString(2));
        repeatController.repeatThree.setText(Integer.toString(3));
        repeatController.repeatFour.setText(Integer.toString(4));
        repeatController.repeatFive.setText(Integer.toString(5));
        repeatController.pitchSeekBar.setProgress(10);
        System.out.println("pitch values :- "+repeatController.ralbeLio.playbackSpeed);
        // Shows the starting speed, which is 1.0 from the field's initializer, next to the pitch
        // caption.
        repeatController.pitchLabel.setText(repeatController.labels.get("lblPitchValues") + ":- " + repeatController.ralbeLio.playbackSpeed);

        repeatController.repeatButton.setOnClickListener(repeatController::onRepeatButtonClick);
        repeatController.selectRepeatTimes(1);
        repeatController.repeatOne.setOnClickListener(repeatController::onRepeatOneClick);
        repeatController.repeatTwo.setOnClickListener(repeatController::onRepeatTwoClick);
        repeatController.repeatThree.setOnClickListener(repeatController::onRepeatThreeClick);
        repeatController.repeatFour.setOnClickListener(repeatController::onRepeatFourClick);
        repeatController.repeatFive.setOnClickListener(repeatController::onRepeatFiveClick);

        // Both panels start collapsed, which keeps the matching open flags false before the first
        // click.
        repeatController.collapseRepeatPanel(true);
        repeatController.collapsePitchPanel(true);
        repeatController.pitchSeekBar.setOnSeekBarChangeListener(new PitchSeekListener(repeatController));
        // PlaybackParams needs API 23, so below that the pitch control is hidden and speed changes
        // are not applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pitchLayout.setVisibility(View.GONE);
        }

        ralbeLioLabel.setText(labels.get("lblRalbeLio"));
        playLabel.setText(labels.get("lblPlay"));
        shuffleLabel.setText(labels.get("lblShuffle"));
        repeatLabel.setText(labels.get("lblRalbeLioRepeat"));
        pitchLabel.setText(labels.get("lblPitch"));
        timerLabel.setText(labels.get("lblRalbeLioDelaytime"));
        playLabel.setOnClickListener(v -> AppUtils.showToast(activity, labels.get("lblPlay")));
        shuffleLabel.setOnClickListener(v -> AppUtils.showToast(activity, labels.get("lblShuffle")));
        repeatLabel.setOnClickListener(v -> AppUtils.showToast(activity, labels.get("lblRalbeLioRepeat")));
        timerLabel.setOnClickListener(v -> AppUtils.showToast(activity, labels.get("lblRalbeLioDelaytime")));
        pitchLabel.setOnClickListener(v -> AppUtils.showToast(activity, labels.get("lblPitch")));

        playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play));
        timerSpinnerText.setBackground(AppCompatResources.getDrawable(activity, R.drawable.spinner));
        repeatButton.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.btn_repeat_off));

        pitchButton.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.pitch_disable_white));
        timerSpinnerText.setText(Integer.toString(1));

        // Marks the language restricted when the secondary language or languageName matches any
        // entry, or when the secondary language is Urdu. The Urdu test sits inside the loop, so it
        // only runs when the array is non-empty.
        if (LanguageLists.unverifiedLanguages != null && LanguageLists.unverifiedLanguages.length > 0) {
            for (int i = 0; i < LanguageLists.unverifiedLanguages.length; i++) {
                if (AppUtils.secondaryLanguage.equalsIgnoreCase(LanguageLists.unverifiedLanguages[i])
                        || AppUtils.secondaryLanguage.equalsIgnoreCase("Urdu") || AppUtils.languageName.equalsIgnoreCase(LanguageLists.unverifiedLanguages[i])) {
                    isRestrictedLanguage = true;
                }
            }
        }
        // Ids 1 to 5 match the delay in seconds. onTimerSelected receives the id of whichever item
        // is picked.
        final ItemAdapter timerAdapter = new ItemAdapter(activity, ItemAdapter.VERTICAL);
        timerAdapter.addItem(new ItemModel(1, "1"));
        timerAdapter.addItem(new ItemModel(2, "2"));
        timerAdapter.addItem(new ItemModel(3, "3"));
        timerAdapter.addItem(new ItemModel(4, "4"));
        timerAdapter.addItem(new ItemModel(5, "5"));
        // Nothing happens on dismiss. The popup's own dismiss event goes to the adapter on the
        // next line.
        ItemAdapter.DismissListener dismissListener = () -> {};
        timerAdapter.popup.setOnDismissListener(timerAdapter);
        timerAdapter.dismissListener = dismissListener;
        timerAdapter.selectListener = this::onTimerSelected;

        playToggle.setOnClickListener(this::onPlayToggled);

        // Shuffles the very list the adapter displays and playback walks, then refreshes the grid.
        // A run started afterwards follows the new order. The icon switches to its on state and is
        // not switched back in this class.
        shuffleButton.setOnClickListener(v -> {
            AnalyticsTracker.getInstance(activity).trackEvent("Turbo shuffle clicked");
            shuffleButton.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.btn_shuffle_on));
            Collections.shuffle(wordList);
            adapter.refresh();
            AppUtils.showToast(activity, labels.get("msgOnShuffle"));
            repeatController.collapseRepeatPanel(true);
            repeatController.collapsePitchPanel(true);
        });

        // Opening the picker sets timerPickerShown, which onTimerSelected needs before it changes
        // anything. Both option panels are closed first.
        timerSpinnerText.setOnClickListener(v -> {
            timerPickerShown = true;
            AnalyticsTracker.getInstance(activity).trackEvent("Turbo repeat button clicked");
            timerAdapter.show(v);
            System.out.println(timerSeconds);
            repeatController.collapseRepeatPanel(true);
            repeatController.collapsePitchPanel(true);
        });

        // Passing repeatPanelOpen to collapseRepeatPanel makes a click toggle the panel: true when
        // open closes it, false when closed opens it. When opening, the options panel is made
        // visible first. The pitch panel is always collapsed, so only one panel shows at a time.
        turboRepeatLayout.setOnClickListener(v -> {


            if (!repeatPanelOpen) {
                if (optionsPanel.getVisibility() == View.GONE) {
                    optionsPanel.setVisibility(View.VISIBLE);
                }
            }
            repeatController.collapseRepeatPanel(repeatPanelOpen);
            repeatController.collapsePitchPanel(true);
            appBar.setExpanded(true);
        });
        // Mirrors the repeat layout handler with the roles swapped: the pitch panel toggles, the
        // repeat panel closes and the app bar expands.
        pitchButton.setOnClickListener(v -> {


            if (!pitchPanelOpen) {
                if (optionsPanel.getVisibility() == View.GONE) {
                    optionsPanel.setVisibility(View.VISIBLE);
                }
            }
            repeatController.collapsePitchPanel(pitchPanelOpen);
            repeatController.collapseRepeatPanel(true);
            appBar.setExpanded(true);
        });



        // Any touch on the grid closes an open panel. Returning false leaves the touch to the
        // grid, so scrolling and row clicks still work when the blocker is not attached.
        wordRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pitchPanelOpen) {
                    repeatController.collapsePitchPanel(true);
                }
                if (repeatPanelOpen) {
                    repeatController.collapseRepeatPanel(true);
                }
                return false;
            }
        });

        // Routes the icon's click through the layout's handler, so both toggle the repeat panel
        // the same way.
        repeatButton.setOnClickListener(v -> {
            turboRepeatLayout.performClick();
        });

    }

    /**
     * Used to turn an adapter index into a child index, because getChildAt counts only attached
     * rows. With the first visible item at 12, card 15 is child 3. The layout manager must be a
     * GridLayoutManager for the cast to work.
     */
    public int getFirstVisibleIndex() {
        return ((GridLayoutManager)wordRecycler.getLayoutManager()).findFirstVisibleItemPosition();
    }
    /**
     * position indexes the adapter's items and id picks the delay. Ids 1 to 5 map to that
     * many seconds, and anything else falls back to 1. timerSeconds is read back from the label,
     * so the label and the field always agree. Nothing changes unless the timer label was clicked
     * first, which sets timerPickerShown.
     */
    public void onTimerSelected(ItemAdapter timerAdapter, int position, int id) {
        System.out.println("on item click");
        final ItemModel info = timerAdapter.items.get(position);

        if (timerPickerShown) {
            switch (id) {
                case 1:
                    timerSpinnerText.setText(Integer.toString(1));
                    break;
                case 2:
                    timerSpinnerText.setText(Integer.toString(2));
                    break;
                case 3:
                    timerSpinnerText.setText(Integer.toString(3));
                    break;
                case 4:
                    timerSpinnerText.setText(Integer.toString(4));
                    break;
                case 5:
                    timerSpinnerText.setText(Integer.toString(5));
                    break;
                default:
                    timerSpinnerText.setText(Integer.toString(1));
                    break;
            }
            // With id 4 the label becomes "4" and timerSeconds becomes 4, giving a 4000 ms gap in
            // playNextWord.
            timerSeconds = Integer.parseInt((String) timerSpinnerText.getText());
        }
    }

    /**
     * The toggle's checked state, already flipped by the click, decides between starting and
     * stopping. Both option panels are closed either way.
     */
    public void onPlayToggled(View view) {
        AnalyticsTracker.getInstance(activity).trackEvent("Turbo Play button clicked");
        repeatController.collapseRepeatPanel(true);
        repeatController.collapsePitchPanel(true);
        if (playToggle.isChecked()) {
            ralbeLioActive = true;
            adapter.turboMode = true;
            // A new run always starts from the top, with no repeat counted yet and no word played
            // in this pass.
            currentIndex = 0;
            repeatIteration = 0;
            anyWordPlayed = false;
            AppUtils.ralbeLioRunning = true;
            AppUtils.lockTurboControls(ralbeLioLayout, playToggle);
            // The stop icon follows the saved theme. DARKMODE uses the white icon and LIGHTMODE
            // the plain one. Any other value follows the system night mode. If night mode is
            // neither yes nor no, the background is left as it was.
            if (usesThemeIcons) {
                if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")) {
                    System.out.println("Theme : dark theme");
                    playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop_white));
                } else if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")) {
                    System.out.println("Theme : light theme");
                    playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop));
                } else {
                    System.out.println("Theme : system default");
                    if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                        System.out.println("Theme : system default : dark theme");
                        playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop_white));
                    } else if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                        System.out.println("Theme : system default : light theme");
                        playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop));
                    }

                }
            }else {
                playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop));
            }
            playLabel.setText(labels.get("lblRalbeLioStop"));
            // Blocks all touches on the grid for the rest of the run. stopRalbeLio removes the
            // blocker again.
            wordRecycler.addOnItemTouchListener(touchListener);

            if (appBar != null) {
                appBar.setExpanded(false);
            }
            // Starts the first eligible card. The scroll to position 0 is requested only after
            // this call has run.
            playNextWord();
            wordRecycler.smoothScrollToPosition(0);
        } else {
            // Stopping does not release the player, so a clip in progress finishes. Its completion
            // callback then finds ralbeLioActive false and does not advance.
            stopRalbeLio();
            wordRecycler.removeOnItemTouchListener(touchListener);
            AppUtils.ralbeLioRunning = false;
        } // end if else
    }

    /**
     * Finds the next card from currentIndex that can play and starts its first clip. At the end of
     * the list it restarts or stops. When inactive, it only removes the touch blocker.
     */
    public void playNextWord() {

        if (ralbeLioActive) {
            if (currentIndex < wordList.size()) {

                System.out.println("ralbelio list for words detail :- " + currentIndex + " _ " + wordList.get(currentIndex).correctCount);
                // This changes the shared card objects, so the forced value of 1 stays on them
                // after the run.
                if (isPremium || isRestricted || isTargetPurchased) {
                    wordList.get(currentIndex).correctCount = 1;
                }
                // A card is skipped when the app is not limited and its correctCount is not 1,
                // when the language is restricted and its position is 1, or when either audio name
                // is the text "null". For example, isLimited false with correctCount 0 is skipped,
                // while isLimited true ignores correctCount. Each skipped card adds one recursive
                // call.
                if ((!isLimited && wordList.get(currentIndex).correctCount != 1) || (isRestrictedLanguage && wordList.get(currentIndex).position == 1) || wordList.get(currentIndex).pronunciation.equalsIgnoreCase("null") || wordList.get(currentIndex).language.equalsIgnoreCase("null")) {

                    currentIndex++;
                    playNextWord();


                }else {
                    System.out.println("is repeat value:- " + isRepeatingList);

                    // Scrolls past the card by half a screen so that it lands nearer the middle.
                    // With the first visible item at 10 and the last at 21, the count is 11, and
                    // card 14 scrolls to position 19.
                    int visibleItemCount = ((GridLayoutManager)wordRecycler.getLayoutManager()).findLastVisibleItemPosition() - getFirstVisibleIndex();

                    wordRecycler.smoothScrollToPosition(currentIndex+(visibleItemCount / 2));
                    System.out.println("Position " + getFirstVisibleIndex() + currentIndex);
                    // Resets the count of pronunciation plays for this card, and records that this
                    // pass reached a playable word.
                    repeatIteration = 0;
                    anyWordPlayed = true;
                    currentAudioName = wordList.get(currentIndex).pronunciation;

                    // The first clip's file is named by the card's language field, under the voice
                    // folder of extractionPath.
                    String filepath = prefs.getString("extractionPath", "") + "voice/" + wordList.get(currentIndex).language;

                    audioFile = new File(filepath);

                    // A missing first clip ends the whole run and shows the missing-audio message
                    // for languageName.
                    if (audioFile.exists()) {
                        // The row is highlighted only if it is currently attached. The scroll
                        // listener below retries after a scroll.
                        if (wordRecycler.getChildAt(currentIndex - getFirstVisibleIndex()) != null) {
                            wordRecycler.getChildAt(currentIndex - getFirstVisibleIndex()).setBackgroundResource(R.color.highlight_words);
                        }

                        // Re-applies the highlight whenever the grid's scroll state changes, since
                        // the playing card may only then have a row. At index 0 this is skipped
                        // unless the whole list is repeating. The previous card's listener goes first.
                        wordRecycler.removeOnScrollListener(highlightListener);
                        wordRecycler.addOnScrollListener(highlightListener = new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                if(isRepeatingList || currentIndex!=0) {
                                    if (recyclerView.getChildAt(currentIndex - getFirstVisibleIndex()) != null) {
                                        recyclerView.getChildAt(currentIndex - getFirstVisibleIndex()).setBackgroundResource(R.color.highlight_words);
                                    }
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            }
                        });


                        Uri uri = Uri.fromFile(audioFile);
                        // Releases the previous card's player before creating a new one, so only
                        // one player holds resources.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // MediaPlayer.create returns null when it cannot prepare the file. The run
                        // then stops without a message.
                        mediaPlayer = MediaPlayer.create(activity, uri);
                        if (mediaPlayer == null) {
                            stopRalbeLio();
                            return;
                        }


                        System.out.println("mediaplayer : " + mediaPlayer);
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            // Releases this player and ends the run. stopRalbeLio clears
                            // ralbeLioActive, so no later callback advances to another card.
                            mediaPlayer.release();
                            stopRalbeLio();
                            return false;
                        });
                        // After the first clip ends, waits timerSeconds before the pronunciation
                        // repeats. With 3 seconds the wait is 3000 ms. The no-argument Handler
                        // posts on the looper of the thread that runs the completion callback.
                        mediaPlayer.setOnCompletionListener(mp -> new Handler().postDelayed(this::playCurrentAudio, timerSeconds * 1000));
                        mediaPlayer.start();
                    } else {
                        stopRalbeLio();
                        AppUtils.showAudioMissing(activity, AppUtils.languageName);
                    }
                }
                } else {

                // End of list. When not limited, counts the cards whose correctCount is 0. If
                // every card counts, repeat mode is turned off, its icon is reset and a
                // locked-content toast is shown. An empty list also meets this test, since 0
                // equals 0.
                if (!isLimited) {
                    unplayedCount = 0;
                    for(int k=0;k < wordList.size();k++) {
                        if(wordList.get(k).correctCount == 0) {
                            unplayedCount++;
                        }
                    }
                    if (unplayedCount ==wordList.size()) {
                        currentIndex = 0;
                        isRepeatingList = false;
                        if(usesThemeIcons) {
                            if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")) {
                                System.out.println("Theme : dark theme");
                                repeatButton.setImageDrawable(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_repeat_off_white));
                            } else if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")) {
                                System.out.println("Theme : light theme");
                                repeatButton.setImageDrawable(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_repeat_off));
                            } else {
                                System.out.println("Theme : system default");
                                if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                                    System.out.println("Theme : system default : dark theme");
                                    repeatButton.setImageDrawable(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_repeat_off_white));
                                } else if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                                    System.out.println("Theme : system default : light theme");
                                    repeatButton.setImageDrawable(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_repeat_off));
                                }

                            }
                        }else {
                            repeatButton.setImageDrawable(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_repeat_off));
                        }
                        AppUtils.showToast(activity, labels.get("lblLockedContent") + " : " + labels.get("msgAudioNotFound"));
                    }
                }
                //is repeat when reach end of list start to play from 0 word, unless no word of this pass could be played
                if(isRepeatingList && anyWordPlayed) {
                    // Clearing the flag before restarting means a pass in which no card plays
                    // stops the run, instead of looping through the list forever.
                    anyWordPlayed = false;
                    currentIndex = 0;
                    playNextWord();
                }else{
                    stopRalbeLio();
                    AppUtils.ralbeLioRunning = false;

                }
                // Runs after the branch above returns. After a stop, currentIndex is 0, so the
                // grid scrolls back to the top.
                wordRecycler.smoothScrollToPosition(currentIndex);
            }
        } else {
            wordRecycler.removeOnItemTouchListener(touchListener);
        } // end if else
    }

    /**
     * Plays the current card's pronunciation clip once for each repeatIteration below repeatTimes.
     * The completion callback raises the count and calls back here. With repeatTimes 3, it plays
     * at iterations 0, 1 and 2, and at 3 it clears the highlight and advances. There is no delay
     * between repeats.
     */
    public void playCurrentAudio() {
        if (ralbeLioActive) {
            System.out.println("audioFile name :- " + currentAudioName);
        }
        // When playback is no longer active, this branch does nothing, so a pending delayed call
        // ends the chain quietly. After stopRalbeLio, repeatIteration is 0, so with repeatTimes
        // of 1 or more the else branch is not reached either.
        if (repeatIteration < repeatTimes) {
            // The file is named by the pronunciation stored in currentAudioName, not by the card's
            // language field.
            String filepath = prefs.getString("extractionPath", "") + "voice/" + currentAudioName;
            audioFile = new File(filepath);

            if (ralbeLioActive) {


                if (audioFile.exists()) {
                    Uri uri = Uri.fromFile(audioFile);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer = MediaPlayer.create(activity, uri);
                    if (mediaPlayer == null) {
                        stopRalbeLio();
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Only available for from  6.0 +
                        PlaybackParams playbackParams = null;
                        try {
                            playbackParams = new PlaybackParams();
                            playbackParams.setSpeed(playbackSpeed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The speed is set before start, so every repeat of the clip uses the
                        // playbackSpeed in effect when that repeat begins.
                        mediaPlayer.setPlaybackParams(playbackParams);
                    }


                    System.out.println("mediaplayer : " + mediaPlayer);
                    mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        mediaPlayer.release();
                        stopRalbeLio();
                        return false;
                    });

                    // Each completion starts the next repeat at once. The delay in timerSeconds
                    // comes only between the first clip and the first repeat.
                    mediaPlayer.setOnCompletionListener(mp -> {
                        repeatIteration++;
                        playCurrentAudio();
                    });

                    mediaPlayer.start();

                } else {
                    // A missing pronunciation file ends the run. Here the message names the
                    // secondary language.
                    stopRalbeLio();
                    AppUtils.showAudioMissing(activity, AppUtils.secondaryLanguage);
                }
            }
        } else {
            // The finished card's row, if attached, loses its highlight before the index moves on.
            if (wordRecycler.getChildAt(currentIndex-getFirstVisibleIndex()) != null) {
                wordRecycler.getChildAt(currentIndex - getFirstVisibleIndex()).setBackgroundResource(R.color.shadow_end);
                wordRecycler.getChildAt(currentIndex - getFirstVisibleIndex()).setBackgroundResource(R.color.activity_bg_white_dark_grey);
            }


            // Advancing here and calling playNextWord lets the next card go through the same skip
            // checks.
            currentIndex++;
            playNextWord();
        }
    }

    /**
     * Releases the player before stopping, so a clip in progress is cut off, which stopRalbeLio
     * alone does not do. The global running flag is cleared as well.
     */
    @Override
    public void onBackPressed() {
        // Nulling the field after release keeps the next step from releasing the same player
        // twice.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopRalbeLio();
        AppUtils.ralbeLioRunning = false;
    }

    /**
     * Clearing ralbeLioActive first matters. Delayed playCurrentAudio posts and completion
     * callbacks still pending check it and stop instead of moving on. The media player itself is
     * not released here, so a clip already playing runs to its end.
     */
    public final void stopRalbeLio() {
        ralbeLioActive = false;
        // Turning off the adapter's turbo mode, together with the unlock and re-enable steps
        // below, returns the grid to normal use.
        adapter.turboMode = false;

        // Only an attached row can be reset. A row that has scrolled out of view keeps whatever
        // background it had.
        if (wordRecycler.getChildAt(currentIndex - getFirstVisibleIndex()) != null) {
            wordRecycler.getChildAt(currentIndex - getFirstVisibleIndex()).setBackgroundResource(R.color.shadow_end);
        }
        wordRecycler.removeOnItemTouchListener(touchListener);

        AppUtils.unlockTurboControls(ralbeLioLayout, playToggle);
        wordRecycler.setEnabled(true);
        wordRecycler.setAlpha(1.0f);
        // Every attached row is re-enabled. Groups go through enableLayout so their nested
        // views are covered too.
        for (int i = 0; i < wordRecycler.getChildCount(); i++) {
            View child = wordRecycler.getChildAt(i);
            if (child instanceof ViewGroup) {
                AppUtils.enableLayout((ViewGroup) child);
            } else {
                child.setEnabled(true);
            }
        }

        // The play icon follows the same theme rules as the stop icon in onPlayToggled.
        if (usesThemeIcons) {
            if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")) {
                System.out.println("Theme : dark theme");
                playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play_white));
            } else if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")) {
                System.out.println("Theme : light theme");
                playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play));
            } else {
                System.out.println("Theme : system default");
                if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    System.out.println("Theme : system default : dark theme");
                    playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play_white));
                } else if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                    System.out.println("Theme : system default : light theme");
                    playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play));
                }

            }
        }else {
            playToggle.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play));
        }

        playLabel.setText(labels.get("lblPlay"));
        // setChecked does not fire the click listener, so unchecking here does not call
        // onPlayToggled again.
        playToggle.setChecked(false);
        // Leaves the position at the start. A later playNextWord or scroll listener call then
        // refers to card 0.
        currentIndex = 0;
        repeatIteration = 0;
    }

    // Swallows all touches on the word grid while turbo play runs
    public class TouchBlocker implements RecyclerView.OnItemTouchListener {
        /**
         * Returning true sends every event to onTouchEvent, which ignores them, so rows get
         * neither clicks nor scrolls while the blocker is attached.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true; // disable scroll
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
