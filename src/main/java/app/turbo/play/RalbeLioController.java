/*
 * Runs turbo play over a WordCard grid in which row 0 holds the column headers and rows from 1
 * hold the entries. For each row, column 0 is played maxRepeat times, then every later column
 * once. Each step waits delaySeconds after completion through the shared handler. After the last
 * column it moves to the next row, and at the end of the grid it wraps when repeatAll is set or
 * stops otherwise. The position fields currentRow, currentColumn, repeatIndex, scrollOffset,
 * scrollX and lastColumn are shared by playCurrentItem, advanceRow, the error listeners and
 * resetState. No step runs once turboActive is false. The view fields, labels and controlBar are
 * not set by the constructor and must be assigned before the click handlers or resetState run.
 */
package app.turbo.play;

import android.app.Activity;
import android.content.Context;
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

public class RalbeLioController {

    /**
     * Pause in seconds between items. It is multiplied by 1000 for postDelayed, so the default 1
     * waits 1000 ms.
     */
    public int delaySeconds = 1;
    /**
     * Starts at 1 because row 0 holds the column headers, whose word values are compared with
     * language names.
     */
    public int currentRow = 1;
    public int currentColumn = 0;
    /**
     * Counts how many times column 0 of the current row has been played. It is reset to 0 when a
     * row starts and when a content column plays.
     */
    public int repeatIndex = 0;
    public boolean turboActive = false;
    public int maxRepeat = 1;
    public boolean delayPickerShown = false;
    public boolean repeatPanelOpen = false;
    public boolean pitchPanelOpen = false;
    public boolean repeatAll = false;
    public float playbackSpeed = 1.0f;
    public int rowHeight = 0;
    /**
     * Vertical position of the row panel. It grows by rowHeight once per new row after row 1.
     */
    public int scrollOffset = 0;
    public int columnWidth = 0;
    /**
     * Horizontal position of the header panel. It is reset to 0 each time a row's column 0 plays.
     */
    public int scrollX = 0;
    /**
     * Last column whose scroll was applied, so the panels move only when the column changes.
     */
    public int lastColumn = 0;
    /**
     * Set during each step when the relevant language name matches an entry in
     * LanguageLists.unverifiedLanguages. A match lets items at position 1 with missing audio be
     * skipped instead of stopping play.
     */
    public boolean isUnverifiedLanguage = false;
    public boolean themeAware = false;
    public WordCard[][] items;
    public WordCard currentItem;
    public Activity activity;
    public MediaPlayer mediaPlayer;
    public Handler handler = new Handler(); //runs the delayed steps, which a stop cancels
    public HashMap<String, String> labels;
    public PotpurriTableActivity table;
    public TableScroller rowScroller, contentScroller;
    public ScrollPanel headerScroller;
    public TableHost tableHost;
    public ActionBarHomeActivity labelHelper;
    public SharedPreferences prefs;
    public LinearLayout buttonRow;
    public ToggleButton playButton;
    public TextView delaySpinnerText, scoreView, hintView, statusView, playLabel, counterView, turboLabel;
    public ImageView pitchButton, arrowIcon, leftArrow, rightArrow;
    public RelativeLayout topLayout, turboRepeatLayout, optionsLayout;
    public Button backButton;
    public File audioFile;
    public ControlBar controlBar;
    public ImageView shuffleButton, repeatIcon, repeatArrow;
    public Button repeatButton;
    public TextView shuffleText, repeatText, timerText, pitchText;
    public RelativeLayout pitchLayout;

    public RalbeLioController(Activity act, WordCard[][] grid, PotpurriTableActivity tableActivity,
                               int rowH, TableScroller rows, TableScroller content, int colW,
                               ScrollPanel header, TableHost host, RelativeLayout panel) {
        items = grid;
        activity = act;
        rowHeight = rowH;
        rowScroller = rows;
        contentScroller = content;
        columnWidth = colW;
        headerScroller = header;
        table = tableActivity;
        tableHost = host;
        optionsLayout = panel;
        labelHelper = new ActionBarHomeActivity();
        // The same preferences file is also reopened by name in playCurrentItem to read
        // extractionPath.
        prefs = act.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        prefs.edit();
    }

    /**
     * Stops turbo play and returns to row 1, column 0 with both panels scrolled home. Callers
     * passing true have already updated the highlight. Only with highlightCleared false does this method
     * unmark the current row header and cell.
     */
    public final void resetState(boolean highlightCleared) {
        // Clearing turboActive first makes any step that still runs return at the guard in
        // playCurrentItem or advanceRow.
        turboActive = false;
        // A null token removes every pending callback: the delayed completion steps and the 500 ms
        // skip tasks. No queued step can therefore resume play after a stop.
        handler.removeCallbacksAndMessages(null);
        table.isTurboPlaying = table.isAudioBusy = false;
        AppUtils.unlockTurboControls(buttonRow, playButton);
        // The SYSTEMDEFAULT preference picks the icon: DARKMODE gives the white icon and LIGHTMODE
        // the normal one. Any other value follows the system night mode, and if that is neither
        // yes nor no the background is left unchanged.
        if (themeAware) {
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
        // A missing lblPlay label leaves the previous text, which would still be the stop label.
        if (labels.get("lblPlay") != null)
            playLabel.setText(labels.get("lblPlay"));
        playButton.setChecked(false);
        System.out.println(" current row and col number :- " + currentRow + ", " + currentColumn);
        if (highlightCleared) {
            System.out.println("red theme :- 12");
        } else {
            // This reads items[currentRow][currentColumn], so the current position must still be
            // inside the grid when highlightCleared is false.
            System.out.println("red theme :- 13, " + items[currentRow][currentColumn].meaning + ", " + currentRow + ", " + currentColumn);
            tableHost.highlightSelectedCell(false, currentRow, false);
            if (currentColumn != 0) {
                System.out.println("red theme :- 14, " + items[currentRow][currentColumn].meaning + ", " + currentRow + ", " + currentColumn);
                // An entry whose text is the literal string "null" gets the final true argument
                // when it is unmarked; real text gets false.
                if (items[currentRow][currentColumn].meaning.equalsIgnoreCase("null")) {
                    tableHost.highlightMatrixCell(false, currentRow, currentColumn, true);
                } else {
                    tableHost.highlightMatrixCell(false, currentRow, currentColumn, false);
                }
						// In column 1 the row header is also unmarked, in case the header's mark
						// is still shown at the moment of the stop.
						if((currentColumn-1) == 0){
							System.out.println("red theme :- 16, "+items[currentRow][currentColumn].meaning+", "+currentRow+", "+currentColumn);
							if(!items[currentRow][0].word.equalsIgnoreCase("null")){
								tableHost.highlightSelectedCell(false, currentRow, false);
							}else{
								tableHost.highlightSelectedCell(false, currentRow, true);
							}
						}
            }else if (currentColumn == 0) {
                System.out.println("red theme :- 15, " + items[currentRow][currentColumn].meaning + ", " + currentRow + ", " + currentColumn);
                if(!items[currentRow][0].word.equalsIgnoreCase("null")){
                    tableHost.highlightSelectedCell(false, currentRow, false);
                }else{
                    tableHost.highlightSelectedCell(false, currentRow, true);
                }
            }
        }
        // Every position field returns to its start, so the next start begins at row 1, column 0.
        currentRow = 1;
        currentColumn = 0;
        scrollOffset = 0;
        scrollX = 0;
        // When contributeOpen is set, the flag is consumed and the scroll back to the top is
        // skipped this time.
        if (table.contributeOpen) {
            table.contributeOpen = false;
        } else {
            // Only the row and header panels are scrolled home; contentScroller is not moved here.
            rowScroller.smoothScrollTo(0, 0);
            headerScroller.smoothScrollTo(0, 0);
        }
        lastColumn = 0;
    }

    /**
     * Acts only after the delay picker has been shown. Ids 1 to 5 are shown as they are and
     * anything else falls back to 1. The shown value becomes delaySeconds, so the pause between
     * items is 1 to 5 seconds.
     */
    public void onDelaySelected(ItemAdapter adapter, int position, int id) {
        System.out.println("on item click");
        ItemModel model = adapter.items.get(position);
        // Selections made before showDelayPicker has run are ignored.
        if (delayPickerShown) {
            switch (id) {
                case 1:
                    delaySpinnerText.setText(Integer.toString(1));
                    break;
                case 2:
                    delaySpinnerText.setText(Integer.toString(2));
                    break;
                case 3:
                    delaySpinnerText.setText(Integer.toString(3));
                    break;
                case 4:
                    delaySpinnerText.setText(Integer.toString(4));
                    break;
                case 5:
                    delaySpinnerText.setText(Integer.toString(5));
                    break;
                default:
                    delaySpinnerText.setText(Integer.toString(1));
                    break;
            }
            // The value is parsed back from the text just set. For example, id 7 falls to the
            // default, the text becomes "1" and delaySeconds becomes 1.
            delaySeconds = Integer.parseInt((String) delaySpinnerText.getText());
        }
    }

    /**
     * Error listener for content cells. It releases the player and unmarks the cell, passing true
     * only when both pronunciation and meaning are the text "null", then stops play.
     */
    public boolean onCellError(MediaPlayer mp, int what, int extra) {
        mediaPlayer.release();
        if (currentItem.pronunciation.equalsIgnoreCase("null")) {
            if (items[currentRow][currentColumn].meaning.equalsIgnoreCase("null")) {
                System.out.println("red theme :- 4");
                tableHost.highlightMatrixCell(false, currentRow, currentColumn, true);
                resetState(true);
                // Returning false tells MediaPlayer the error was not handled by this listener.
                return false;
            } else {
                System.out.println("red theme :- 5");
            }
        } else {
            System.out.println("red theme :- 6");
        }
        tableHost.highlightMatrixCell(false, currentRow, currentColumn, false);
        resetState(true);
        return false;
    }

    /**
     * Error listener with the same row-header handling as the inline lambda set in playCurrentItem
     * for column 0.
     */
    public boolean onRowHeaderError(MediaPlayer mp, int what, int extra) {
        mediaPlayer.release();
        if (currentItem.word.equalsIgnoreCase("null")) {
            tableHost.highlightSelectedCell(false, currentRow, true);
        } else {
            tableHost.highlightSelectedCell(false, currentRow, false);
        }
        resetState(true);
        return false;
    }

    public void playCurrentItem() {
        // Every delayed step re-enters here, so this guard is what makes a stop take effect.
        if (!turboActive)
            return;
        // Past the last column of the row: the row number is increased and advanceRow decides
        // whether to continue, wrap or stop.
        if (currentColumn >= items[0].length) {
            currentRow++;
            advanceRow();
            return;
        }
        if (currentColumn == 0) {
            // The first column is played maxRepeat times before moving on to the next column
            if (repeatIndex < maxRepeat) {
                scrollX = 0;
                currentItem = items[currentRow][currentColumn];
                if (currentItem.word.equalsIgnoreCase("null")) {
                    tableHost.highlightSelectedCell(true, currentRow, true);
                } else {
                    tableHost.highlightSelectedCell(true, currentRow, false);
                }
                // Row 1 scrolls to scrollOffset on every repeat. Later rows add rowHeight only on
                // their first repeat, so with rowHeight 120 row 2 scrolls to 120 and row 3 to 240.
                if (currentRow == 1)
                    rowScroller.smoothScrollTo(0, scrollOffset);
                else {
                    if (repeatIndex == 0) {
                        scrollOffset += rowHeight;
                        rowScroller.smoothScrollTo(0, scrollOffset);
                        headerScroller.smoothScrollTo(0, 0);
                    }
                }
                // The flag is reset before the loop and set on any case-insensitive match with the
                // app's language name. The loop keeps running after a match.
                isUnverifiedLanguage = false;
                if (LanguageLists.unverifiedLanguages != null
                        && LanguageLists.unverifiedLanguages.length > 0) {
                    for (int i = 0; i < LanguageLists.unverifiedLanguages.length; i++) {
                        System.out
                                .println("Selected Language Name ralbeLio4 :- "
                                        + AppUtils.languageName + "_ "
                                        + LanguageLists.unverifiedLanguages[i]);
                        if (AppUtils.languageName
                                .equalsIgnoreCase(LanguageLists.unverifiedLanguages[i])) {
                            isUnverifiedLanguage = true;
                        }
                    }
                    System.out
                            .println("Selected Language Name ralbeLio4 :- "
                                    + isUnverifiedLanguage);
                }
                // The clip path is the extraction path, then "voice/", then the entry's
                // pronunciation.
                audioFile = new File(activity.getSharedPreferences(
                        "com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("extractionPath", "")
                        + "voice/" + currentItem.pronunciation);
                if (audioFile.exists()) {
                    Uri uri = Uri.fromFile(audioFile);
                    // The player of the previous step is released before a new one replaces it.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer = MediaPlayer.create(activity, uri);
                    // create returns null when the file cannot be prepared. Passing false makes
                    // resetState unmark the current highlight itself.
                    if (mediaPlayer == null) {
                        resetState(false);
                        return;
                    }
                    PlaybackParams param = null;
                    // Playback speed can only be applied from API 23, so older devices play at
                    // normal speed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            param = new PlaybackParams();
                            param.setSpeed(playbackSpeed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.setPlaybackParams(param);
                    }
                    // On a playback error the row header is unmarked and play stops. resetState is
                    // passed true because the mark was already removed here.
                    mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        mediaPlayer.release();
                        if (currentItem.word.equalsIgnoreCase("null")) {

                            tableHost.highlightSelectedCell(false, currentRow, true);
                        } else {

                            tableHost.highlightSelectedCell(false, currentRow, false);
                        }
                        resetState(true);
                        return false;
                    });
                    // After completion the header is unmarked, repeatIndex grows and this method
                    // runs again. With maxRepeat 2, the header plays twice, and the third entry
                    // takes the else branch to column 1.
                    mediaPlayer
                            .setOnCompletionListener(mp -> handler.postDelayed(() -> {
                                if (currentItem.getWord().equalsIgnoreCase("null")) {
                                    tableHost.highlightSelectedCell(false, currentRow, true);
                                } else {
                                    tableHost.highlightSelectedCell(false, currentRow, false);
                                }
                                repeatIndex++;
                                playCurrentItem();
                            }, delaySeconds * 1000));
                    mediaPlayer.start();
                } else {
                    // A missing file is skipped after 500 ms when the language is unverified and
                    // the entry is at position 1, or when pronunciation is the text "null". Any
                    // other missing file stops play and reports the missing audio.
                    if ((isUnverifiedLanguage && currentItem.position == 1)
                            || currentItem.pronunciation
                            .equalsIgnoreCase("null")) {
                        handler.postDelayed(new RowHeaderSkipTask(this), 500L);
                    } else {
                        if (currentItem.word.equalsIgnoreCase("null")) {

                            tableHost.highlightSelectedCell(false, currentRow, true);
                        } else {

                            tableHost.highlightSelectedCell(false, currentRow, false);
                        }
                        resetState(true);
                        AppUtils.showAudioMissing(activity, AppUtils.languageName.toLowerCase(Locale.ENGLISH));
                    }
                }
            } else {
                // Column 0 has played maxRepeat times, so play moves on to column 1 at once, with
                // no delay.
                currentColumn++;
                playCurrentItem();
            }
        } else {
            repeatIndex = 0;
            if (turboActive) {
                currentItem = items[currentRow][currentColumn];
                isUnverifiedLanguage = false;
                // For content cells, the column's header word in row 0 is compared with the
                // unverified languages, rather than the app language.
                if (LanguageLists.unverifiedLanguages != null
                        && LanguageLists.unverifiedLanguages.length > 0) {
                    for (int i = 0; i < LanguageLists.unverifiedLanguages.length; i++) {
                        System.out.println("Selected Language Name ralbeLio :- "
                                + items[0][currentColumn].word + " "
                                + LanguageLists.unverifiedLanguages[i]);
                        if (items[0][currentColumn].word
                                .equalsIgnoreCase(LanguageLists.unverifiedLanguages[i])) {
                            isUnverifiedLanguage = true;
                        }
                    }
                }
                // The mark's last argument is true only when both pronunciation and meaning are
                // the text "null".
                if (currentItem.pronunciation.equalsIgnoreCase("null")) {
                    if (items[currentRow][currentColumn].meaning.equalsIgnoreCase("null")){
                        System.out.println("red theme :- 1");
                        tableHost.highlightMatrixCell(true, currentRow, currentColumn, true);
                        }else {
                        System.out.println("red theme :- 2");
                        tableHost.highlightMatrixCell(true, currentRow, currentColumn, false);
                    }
                } else {
                    System.out.println("red theme :- 3");
                    tableHost.highlightMatrixCell(true, currentRow, currentColumn, false);
                }
                // The panels scroll only when the column changes. Column 1 snaps the header panel
                // back to 0, and each later column adds columnWidth horizontally: with
                // columnWidth 200, column 3 is at x 400.
                if (lastColumn != currentColumn) {
                    lastColumn = currentColumn;
                    if (currentColumn != 1) {
                        scrollX += columnWidth;
                        headerScroller.smoothScrollTo(scrollX, 0);
                    } else {
                        System.out.println("scroll to height :- " + scrollOffset
                                + scrollX);
                        headerScroller.smoothScrollTo(0, 0);
                    }
                    // The row panel is re-scrolled with every column change to keep the current
                    // row in view.
                    rowScroller.smoothScrollTo(0, scrollOffset);
                } else {
                    // With a single content column, lastColumn stays 1 across rows. This branch
                    // therefore still scrolls both panels for each new row.
                    if (lastColumn == 1) {
                        System.out.println("scroll to height :- " + scrollOffset
                                + scrollX);
                        headerScroller.smoothScrollTo(0, 0);
                        rowScroller.smoothScrollTo(0, scrollOffset);
                    }
                }
                audioFile = new File(activity.getSharedPreferences(
                        "com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("extractionPath", "")
                        + "voice/" + currentItem.pronunciation);
                if (audioFile.exists()) {
                    Uri uri = Uri.fromFile(audioFile);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer = MediaPlayer.create(activity, uri);
                    // As for column 0, a player that cannot be created stops play and unmarks the
                    // cell through resetState(false).
                    if (mediaPlayer == null) {
                        resetState(false);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
                    }
                    mediaPlayer.setOnErrorListener(this::onCellError);
                    // After the delay the cell is unmarked and the next column plays. Once the
                    // column index passes the last column, the check at the top moves play to the
                    // next row.
                    mediaPlayer
                            .setOnCompletionListener(mp -> handler.postDelayed(() -> {
                                System.out.println("red theme :- 7");
                                tableHost.highlightMatrixCell(false, currentRow, currentColumn, false);
                                currentColumn++;
                                playCurrentItem();
                            }, delaySeconds * 1000));
                    mediaPlayer.start();
                } else {
                    // Same skip rule as for the row header. Otherwise the cell is unmarked, play
                    // stops and the sound chosen by the cell's languageId is played.
                    if ((isUnverifiedLanguage && currentItem.position == 1)
                            || currentItem.pronunciation
                            .equalsIgnoreCase("null")) {
                        // The skip rule matches column 0, using CellSkipTask instead of
                        // RowHeaderSkipTask.
                        handler.postDelayed(new CellSkipTask(this), 500L);
                    } else {
                        System.out.println("red theme :- 11");
                        tableHost.highlightMatrixCell(false, currentRow, currentColumn, false);
                        resetState(true);
                        // The missing-audio message for a cell uses the key DatabaseHelper returns
                        // for that cell's languageId, not the app language name.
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

    public void advanceRow() {
        if (turboActive) {
            // Row indexes run from 1 to items.length - 1. For example, with 5 rows, row 5 no
            // longer exists, so play wraps or stops.
            if (currentRow < items.length) {
                repeatIndex = 0;
                currentColumn = 0;
                playCurrentItem();
            } else if (repeatAll) {
                // Wrapping clears the positions and calls this method again, so row 1 starts with
                // repeatIndex 0.
                currentRow = 1;
                currentColumn = 0;
                scrollOffset = 0;
                scrollX = 0;
                advanceRow();
            } else {
                // The last cell's completion step has already unmarked it, so no highlight is left
                // to clear.
                resetState(true);
            }
        }
    }

    public void showDelayPicker(ItemAdapter delayAdapter, View view) {
        // Raising this flag lets onDelaySelected apply the next choice made in the picker.
        delayPickerShown = true;
        AnalyticsTracker.getInstance(activity).trackEvent("Turbo repeat button clicked");
        delayAdapter.show(view);
        System.out.println(delaySeconds);
        controlBar.collapseRepeatPanel(true);
        controlBar.collapsePitchPanel(true);
    }

    public void onRalbeLioClick(View view) {
        AnalyticsTracker.getInstance(activity).trackEvent("Turbo Play button clicked");
        controlBar.collapseRepeatPanel(true);
        controlBar.collapsePitchPanel(true);
        // A ToggleButton flips its checked state before the click listener runs, so checked here
        // means the user has just asked to start.
        if (playButton.isChecked()) {
            turboActive = true;
            // Both table flags are raised together here and cleared together in resetState.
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
            // This label is set without a null check, so labels must contain lblRalbeLioStop.
            playLabel.setText(labels.get("lblRalbeLioStop"));
            // Starting through advanceRow resets repeatIndex and currentColumn, and begins from
            // the row left by the last resetState, which is row 1.
            advanceRow();
        } else {
            // Stopping releases the player first, so its completion listener cannot queue another
            // step after the stop.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Passing false makes resetState unmark whatever row header or cell is currently
            // highlighted.
            resetState(false);

        }
    }

    /**
     * Opens the repeat panel, showing the hidden options panel, or closes it when it is open.
     */
    public void onRepeatPanelClick(View view) {
        // The options panel is made visible only when opening the repeat panel while the options
        // panel is hidden.
        if (!repeatPanelOpen && optionsLayout.getVisibility() == View.GONE) {
            optionsLayout.setVisibility(View.VISIBLE);
        }
        // The current repeatPanelOpen value is passed as it stands; this method does not change
        // the flag.
        controlBar.collapseRepeatPanel(repeatPanelOpen);
        // The pitch panel gets true, the same value the other handlers pass when closing both
        // panels.
        controlBar.collapsePitchPanel(true);
    }

    /**
     * Opens the pitch panel, showing the hidden options panel, or closes it when it is open.
     */
    public void onPitchPanelClick(View view) {
        if (!pitchPanelOpen && optionsLayout.getVisibility() == View.GONE) {
            optionsLayout.setVisibility(View.VISIBLE);
        }
        // The current pitchPanelOpen value is passed as it stands, and the repeat panel gets true,
        // mirroring onRepeatPanelClick.
        controlBar.collapsePitchPanel(pitchPanelOpen);
        controlBar.collapseRepeatPanel(true);
    }
}
