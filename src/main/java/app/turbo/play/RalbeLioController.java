package app.turbo.play;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.content.res.AppCompatResources;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.activity.PotpurriTableActivity;
import com.seltavik.ld.lang.polish.R;

import app.language.LanguageLists;
import app.language.AppUtils;
import app.wordlist.WordCard;
import app.table.TableHost;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;
import app.core.lang.popup.ItemModel;
import app.core.lang.popup.ItemAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Drives turbo play over the word grid. Row 0 holds the column headers, and column 0 of each later
 * row holds the row word. Each step starts a MediaPlayer, and its completion callback schedules
 * the next step after delaySeconds.
 */
public class RalbeLioController {

    public int delaySeconds = 1;
    public int currentRow = 1;
    public int currentColumn = 0;
    public int repeatIndex = 0;
    public boolean turboActive = false;
    public int maxRepeat = 1;
    public boolean repeatClicked = false;
    public boolean loopRows = false;
    public boolean autoAdvance = false;
    public boolean repeatAll = false;
    public float playbackSpeed = 1.0f;
    public int rowHeight = 0;
    public int scrollOffset = 0;
    public int columnHeight = 0;
    public int scrollY = 0;
    public int lastColumn = 0;
    public boolean languageMatched = false;
    public boolean themeAware = false;
    public WordCard[][] items;
    public WordCard currentItem;
    public Activity activity;
    public MediaPlayer mediaPlayer;
    public Handler handler = new Handler(); //runs the delayed steps, which a stop cancels
    public HashMap<String, String> labels;
    public PotpurriTableActivity table;
    public TableScroller scrollTop, scrollTopAlt;
    public ScrollPanel scrollBottom;
    public TableHost tableController;
    public ActionBarHomeActivity actionBar;
    public SharedPreferences prefs;
    public LinearLayout buttonRow;
    public ToggleButton playButton;
    public TextView repeatCountView, scoreView, hintView, statusView, playLabel, counterView, turboLabel;
    public ImageView shareIcon, arrowIcon, leftArrow, rightArrow;
    public RelativeLayout topLayout, bottomLayout, layout;
    public Button backButton;
    public File audioFile;
    public ControlBar controlBar;
    public ImageView shuffleButton, repeatIcon, repeatArrow;
    public Button repeatButton;
    public TextView shuffleText, repeatText, timerText, pitchText;
    public RelativeLayout pitchLayout;

    public RalbeLioController(Activity act, WordCard[][] grid, PotpurriTableActivity activityInstance,
                               int rowH, TableScroller top, TableScroller topAlt, int colH,
                               ScrollPanel bottom, TableHost controller, RelativeLayout panel) {
        items = grid;
        activity = act;
        rowHeight = rowH;
        scrollTop = top;
        scrollTopAlt = topAlt;
        columnHeight = colH;
        scrollBottom = bottom;
        table = activityInstance;
        tableController = controller;
        layout = panel;
        actionBar = new ActionBarHomeActivity();
        // The same preferences file is read again for extractionPath when audio paths are built.
        prefs = act.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
        prefs.edit();
    }

    /**
     * Stops turbo play and returns to row 1, column 0 with both panels scrolled home. Callers
     * passing true have already updated the highlight. Only with showError false does this method
     * unmark the current row header and cell.
     */
    public final void resetState(boolean showError) {
        turboActive = false;
        handler.removeCallbacksAndMessages(null);
        table.isTurboPlaying = table.isAudioBusy = false;
        AppUtils.unlockTurboControls(buttonRow, playButton);
        if (themeAware) {
            // A stored theme choice wins. Only the system default falls back to the night-mode
            // bits of the configuration, and if those are neither YES nor NO the background is
            // left as it was.
            if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")) {
                System.out.println("Theme : dark theme");
                playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play_white));
            } else {
                if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")) {
                    System.out.println("Theme : light theme");
                    playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play));
                } else {
                    System.out.println("Theme : system default");
                    if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                        System.out.println("Theme : system default : dark theme");
                        playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play_white));
                    } else if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                        System.out.println("Theme : system default : light theme");
                        playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play));
                    }
                }
            }
        } else {
            playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_play));
        }
        // The play label is replaced only when the label table has an entry for it.
        if (labels.get("lblPlay") != null)
            playLabel.setText(labels.get("lblPlay"));
        playButton.setChecked(false);
        System.out.println(" current row and col number :- " + currentRow + ", " + currentColumn);
        if (showError) {
            System.out.println("red theme :- 12");
        } else {
            System.out.println("red theme :- 13, " + items[currentRow][currentColumn].meaning + ", " + currentRow + ", " + currentColumn);
            ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, false);
            if (currentColumn != 0) {
                System.out.println("red theme :- 14, " + items[currentRow][currentColumn].meaning + ", " + currentRow + ", " + currentColumn);
                // The literal text "null" marks an empty cell; the last flag tells the table to
                // draw it as empty.
                if (items[currentRow][currentColumn].meaning.equalsIgnoreCase("null")) {
                    ((PotpurriTableActivity) tableController).highlightMatrixCell(false, currentRow, currentColumn, true);
                } else {
                    ((PotpurriTableActivity) tableController).highlightMatrixCell(false, currentRow, currentColumn, false);
                }
						// When the current cell is the first data column, the row header is
						// unmarked as well.
						if((currentColumn-1) == 0){
							System.out.println("red theme :- 16, "+items[currentRow][currentColumn].meaning+", "+currentRow+", "+currentColumn);
							if(!items[currentRow][0].word.equalsIgnoreCase("null")){
								((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, false);
							}else{
								((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, true);
							}
						}
            }else if (currentColumn == 0) {
                System.out.println("red theme :- 15, " + items[currentRow][currentColumn].meaning + ", " + currentRow + ", " + currentColumn);
                if(!items[currentRow][0].word.equalsIgnoreCase("null")){
                    ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, false);
                }else{
                    ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, true);
                }
            }
        }
        currentRow = 1;
        currentColumn = 0;
        scrollOffset = 0;
        scrollY = 0;
        // contributeOpen suppresses the scroll reset once and is then cleared.
        if (table.contributeOpen) {
            table.contributeOpen = false;
        } else {
            scrollTop.smoothScrollTo(0, 0);
            scrollBottom.smoothScrollTo(0, 0);
        }
        lastColumn = 0;
    }

    /**
     * Acts only after the repeat button has been clicked. Ids 1 to 5 are shown as they are and
     * anything else falls back to 1. The shown value becomes delaySeconds, so the pause between
     * items is 1 to 5 seconds.
     */
    public void onRepeatSelected(ItemAdapter adapter, int position, int id) {
        System.out.println("on item click");
        ItemModel model = adapter.items.get(position);
        if (repeatClicked) {
            switch (id) {
                case 1:
                    repeatCountView.setText(Integer.toString(1));
                    break;
                case 2:
                    repeatCountView.setText(Integer.toString(2));
                    break;
                case 3:
                    repeatCountView.setText(Integer.toString(3));
                    break;
                case 4:
                    repeatCountView.setText(Integer.toString(4));
                    break;
                case 5:
                    repeatCountView.setText(Integer.toString(5));
                    break;
                default:
                    repeatCountView.setText(Integer.toString(1));
                    break;
            }
            delaySeconds = Integer.parseInt((String) repeatCountView.getText());
        }
    }

    /**
     * Error listener for data cells. It releases the player, draws the cell as empty when both
     * pronunciation and meaning are "null", and stops play.
     */
    public boolean onAudioError(MediaPlayer mp, int what, int extra) {
        mediaPlayer.release();
        if (currentItem.pronunciation.equalsIgnoreCase("null")) {
            if (items[currentRow][currentColumn].meaning.equalsIgnoreCase("null")) {
                System.out.println("red theme :- 4");
                ((PotpurriTableActivity) tableController).highlightMatrixCell(false, currentRow, currentColumn, true);
                resetState(true);
                return false;
            } else {
                System.out.println("red theme :- 5");
            }
        } else {
            System.out.println("red theme :- 6");
        }
        ((PotpurriTableActivity) tableController).highlightMatrixCell(false, currentRow, currentColumn, false);
        resetState(true);
        return false;
    }

    /**
     * Error handling for the row header; whether the header is drawn as empty depends on its word.
     */
    public boolean onPlayError(MediaPlayer mp, int what, int extra) {
        mediaPlayer.release();
        if (currentItem.word.equalsIgnoreCase("null")) {
            ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, true);
        } else {
            ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, false);
        }
        resetState(true);
        return false;
    }

    /**
     * Plays one step; the next step is scheduled from the completion callback. Column 0 plays
     * maxRepeat times, counted by repeatIndex. Columns 1 to the last then play once each, and then
     * the row advances. Every delayed callback re-enters here, so once resetState clears
     * turboActive a pending step stops at this check.
     */
    public void playCurrentItem() {
        if (!turboActive)
            return;
        // The row width comes from the header row, so every row must be at least as wide as
        // items[0].
        if (currentColumn >= items[0].length) {
            currentRow++;
            advanceRow();
            return;
        }
        if (currentColumn == 0) {
            // The first column is played maxRepeat times before moving on to the next column
            if (repeatIndex < maxRepeat) {
                // The horizontal column scroll restarts for each row and is rebuilt as later
                // columns are reached.
                scrollY = 0;
                currentItem = items[currentRow][currentColumn];
                if (currentItem.word.equalsIgnoreCase("null")) {
                    ((PotpurriTableActivity) tableController).highlightSelectedCell(true, currentRow, true);
                } else {
                    ((PotpurriTableActivity) tableController).highlightSelectedCell(true, currentRow, false);
                }
                if (currentRow == 1)
                    scrollTop.smoothScrollTo(0, scrollOffset);
                else {
                    // Only the first repeat of a row header scrolls. scrollOffset therefore grows
                    // by one rowHeight per row, not per repeat: with rowHeight 120, row 3 sits at
                    // offset 240.
                    if (repeatIndex == 0) {
                        scrollOffset += rowHeight;
                        scrollTop.smoothScrollTo(0, scrollOffset);
                        scrollBottom.smoothScrollTo(0, 0);
                    }
                }
                languageMatched = false;
                if (LanguageLists.unverifiedLanguages != null
                        && LanguageLists.unverifiedLanguages.length > 0) {
                    for (int i = 0; i < LanguageLists.unverifiedLanguages.length; i++) {
                        System.out
                                .println("Selected Language Name ralbeLio4 :- "
                                        + AppUtils.languageName + "_ "
                                        + LanguageLists.unverifiedLanguages[i]);
                        if (AppUtils.languageName
                                .equalsIgnoreCase(LanguageLists.unverifiedLanguages[i])) {
                            languageMatched = true;
                        }
                    }
                    System.out
                            .println("Selected Language Name ralbeLio4 :- "
                                    + languageMatched);
                }
                // The audio path is extractionPath + "voice/" + pronunciation. No separator is
                // added, so extractionPath must end with one.
                audioFile = new File(activity.getSharedPreferences(
                        "com.seltavik.ld.lang.german.myPref", 0).getString("extractionPath", "")
                        + "voice/" + currentItem.pronunciation);
                if (audioFile.exists()) {
                    Uri uri = Uri.fromFile(audioFile);
                    // Only one player is held at a time; the previous one is released before a new
                    // one is created.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer = MediaPlayer.create(activity, uri);
                    if (mediaPlayer == null) {
                        resetState(false);
                        return;
                    }
                    PlaybackParams param = null;
                    // PlaybackParams exists only from API 23, so older devices play at normal
                    // speed and playbackSpeed has no effect.
                    if (Build.VERSION.SDK_INT >= 23) {
                        try {
                            param = new PlaybackParams();
                            param.setSpeed(playbackSpeed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.setPlaybackParams(param);
                    }
                    mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        mediaPlayer.release();
                        if (currentItem.word.equalsIgnoreCase("null")) {

                            ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, true);
                        } else {

                            ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, false);
                        }
                        resetState(true);
                        return false;
                    });
                    mediaPlayer
                            .setOnCompletionListener(mp -> handler.postDelayed(() -> {
                                if (currentItem.getWord().equalsIgnoreCase("null")) {
                                    ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, true);
                                } else {
                                    ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, false);
                                }
                                // Once repeatIndex reaches maxRepeat, the next call moves on to
                                // column 1.
                                repeatIndex++;
                                playCurrentItem();
                            }, delaySeconds * 1000));
                    mediaPlayer.start();
                } else {
                    // A missing file is skipped after 500 ms when the item has no recording
                    // ("null") or matches an unverified language at position 1. Any other missing
                    // file ends turbo play.
                    if ((languageMatched == true && currentItem.position == 1)
                            || currentItem.pronunciation
                            .equalsIgnoreCase("null")) {
                        handler.postDelayed(new RowHeaderSkipTask(this), 500L);
                    } else {
                        if (currentItem.word.equalsIgnoreCase("null")) {

                            ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, true);
                        } else {

                            ((PotpurriTableActivity) tableController).highlightSelectedCell(false, currentRow, false);
                        }
                        resetState(true);
                        AppUtils.showAudioMissing(activity, AppUtils.languageName.toLowerCase(Locale.ENGLISH));
                    }
                }
            } else {
                currentColumn++;
                playCurrentItem();
            }
        } else {
            repeatIndex = 0;
            if (turboActive) {
                currentItem = items[currentRow][currentColumn];
                languageMatched = false;
                if (LanguageLists.unverifiedLanguages != null
                        && LanguageLists.unverifiedLanguages.length > 0) {
                    for (int i = 0; i < LanguageLists.unverifiedLanguages.length; i++) {
                        System.out.println("Selected Language Name ralbeLio :- "
                                + items[0][currentColumn].word + " "
                                + LanguageLists.unverifiedLanguages[i]);
                        // For data columns the column's header word is matched against the
                        // unverified languages. For column 0 the selected language is matched
                        // instead.
                        if (items[0][currentColumn].word
                                .equalsIgnoreCase(LanguageLists.unverifiedLanguages[i])) {
                            languageMatched = true;
                        }
                    }
                }
                if (currentItem.pronunciation.equalsIgnoreCase("null")) {
                    if (items[currentRow][currentColumn].meaning.equalsIgnoreCase("null")){
                        System.out.println("red theme :- 1");
                        ((PotpurriTableActivity) tableController).highlightMatrixCell(true, currentRow, currentColumn, true);
                        }else {
                        System.out.println("red theme :- 2");
                        ((PotpurriTableActivity) tableController).highlightMatrixCell(true, currentRow, currentColumn, false);
                    }
                } else {
                    System.out.println("red theme :- 3");
                    ((PotpurriTableActivity) tableController).highlightMatrixCell(true, currentRow, currentColumn, false);
                }
                // The panels scroll only when the column changes. Column 1 snaps the lower panel
                // back to 0, and each later column adds columnHeight horizontally: with
                // columnHeight 200, column 3 is at x 400.
                if (lastColumn != currentColumn) {
                    lastColumn = currentColumn;
                    if (currentColumn != 1) {
                        scrollY += columnHeight;
                        scrollBottom.smoothScrollTo(scrollY, 0);
                    } else {
                        System.out.println("scroll to height :- " + scrollOffset
                                + scrollY);
                        scrollBottom.smoothScrollTo(0, 0);
                    }
                    scrollTop.smoothScrollTo(0, scrollOffset);
                } else {
                    // With a single data column, lastColumn stays 1 from row to row, so this
                    // branch still brings both panels to the new row.
                    if (lastColumn == 1) {
                        System.out.println("scroll to height :- " + scrollOffset
                                + scrollY);
                        scrollBottom.smoothScrollTo(0, 0);
                        scrollTop.smoothScrollTo(0, scrollOffset);
                    }
                }
                audioFile = new File(activity.getSharedPreferences(
                        "com.seltavik.ld.lang.german.myPref", 0).getString("extractionPath", "")
                        + "voice/" + currentItem.pronunciation);
                if (audioFile.exists()) {
                    Uri uri = Uri.fromFile(audioFile);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer = MediaPlayer.create(activity, uri);
                    if (mediaPlayer == null) {
                        resetState(false);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
                    }
                    mediaPlayer.setOnErrorListener(this::onAudioError);
                    mediaPlayer
                            .setOnCompletionListener(mp -> handler.postDelayed(() -> {
                                System.out.println("red theme :- 7");
                                ((PotpurriTableActivity) tableController).highlightMatrixCell(false, currentRow, currentColumn, false);
                                // Moving to the next column happens only after the delay, so
                                // stopping during the pause leaves currentColumn on the cell just
                                // played.
                                currentColumn++;
                                playCurrentItem();
                            }, delaySeconds * 1000));
                    mediaPlayer.start();
                } else {
                    // Same skip rule as for the row header. Otherwise the cell is unmarked, play
                    // stops and the sound chosen by the cell's languageId is played.
                    if ((languageMatched == true && currentItem.position == 1)
                            || currentItem.pronunciation
                            .equalsIgnoreCase("null")) {
                        handler.postDelayed(new CellSkipTask(this), 500L);
                    } else {
                        System.out.println("red theme :- 11");
                        ((PotpurriTableActivity) tableController).highlightMatrixCell(false, currentRow, currentColumn, false);
                        resetState(true);
                        AppUtils.showAudioMissing(activity,
                                DatabaseHelper
                                        .getInstance(activity)
                                        .getAudioKey(
                                                currentItem.languageId));
                    }
                }
            }
        }
    }

    /**
     * Starts or continues play at currentRow. Past the last row, play either wraps to row 1 with
     * the scroll positions cleared (repeatAll) or stops. After the wrap, the recursive call takes
     * the first branch when the grid has rows below the header.
     */
    public void advanceRow() {
        if (turboActive) {
            if (currentRow < items.length) {
                repeatIndex = 0;
                currentColumn = 0;
                playCurrentItem();
            } else if (repeatAll) {
                currentRow = 1;
                currentColumn = 0;
                scrollOffset = 0;
                scrollY = 0;
                advanceRow();
            } else {
                resetState(true);
            }
        }
    }

    public void onRepeatClick(ItemAdapter adapt, View view) {
        repeatClicked = true;
        AnalyticsTracker analytics = AnalyticsTracker.getInstance(activity);
        analytics.trackEvent("Turbo repeat button clicked");
        adapt.show(view);
        System.out.println(delaySeconds);
        controlBar.showRepeatPanel(true);
        controlBar.showPitchPanel(true);
    }

    /**
     * The toggle's checked state decides between start and stop. Starting resumes at currentRow,
     * which resetState leaves at row 1.
     */
    public void onRalbeLioClick(View view) {
        AnalyticsTracker analytics = AnalyticsTracker.getInstance(activity);
        analytics.trackEvent("Turbo Play button clicked");
        controlBar.showRepeatPanel(true);
        controlBar.showPitchPanel(true);
        if (playButton.isChecked()) {
            turboActive = true;
            table.isTurboPlaying = table.isAudioBusy = true;
            AppUtils.lockTurboControls(buttonRow, playButton);
            if (themeAware) {
                if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")) {
                    System.out.println("Theme : dark theme");
                    playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop_white));
                } else {
                    if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")) {
                        System.out.println("Theme : light theme");
                        playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop));
                    } else {
                        System.out.println("Theme : system default");
                        if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                            System.out.println("Theme : system default : dark theme");
                            playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop_white));
                        } else if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                            System.out.println("Theme : system default : light theme");
                            playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop));
                        }
                    }
                }
            } else {
                playButton.setBackground(AppCompatResources.getDrawable(activity.getBaseContext(), R.drawable.btn_audio_stop));
            }
            playLabel.setText(labels.get("lblRalbeLioStop"));
            advanceRow();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            resetState(false);

        }
    }

    /**
     * Shows the hidden panel unless loopRows is set; the repeat control follows loopRows.
     */
    public void onLeftClick(View view) {
        if (!loopRows && layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
        }
        controlBar.showRepeatPanel(loopRows);
        controlBar.showPitchPanel(true);
    }

    /**
     * Shows the hidden panel unless autoAdvance is set; the turbo control follows autoAdvance.
     */
    public void onRightClick(View view) {
        if (!autoAdvance && layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
        }
        controlBar.showPitchPanel(autoAdvance);
        controlBar.showRepeatPanel(true);
    }
}
