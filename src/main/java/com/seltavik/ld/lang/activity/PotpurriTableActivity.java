/*
 * Shows a category's words as a four-region table: a fixed "Words" corner cell, a row of language
 * names, a column of base-language words and a grid of target-language translations. onCreate
 * counts the selected languages to set columnCount, records the screen size and starts
 * PotpurriLoadTask, which fills wordMatrix off the UI thread and then builds every region on the
 * UI thread. Row 0 of wordMatrix supplies the column headers and column 0 the base words, so
 * content cell (r, c) shows wordMatrix[r + 1][c + 1]. The two scroll callbacks mirror horizontal
 * scrolling between the header and the grid, and vertical scrolling between the base column and
 * the grid. Tapping a cell plays its audio or opens a contribution screen, and the isAudioBusy and
 * isTurboPlaying flags keep single-cell playback from starting while other audio runs.
 */
package com.seltavik.ld.lang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.turbo.play.ControlBar;
import app.turbo.play.PitchSeekListener;
import app.turbo.play.ScrollPanel;
import app.lang.core.main.ui.SelectionMode;
import app.turbo.play.TableScroller;
import app.turbo.play.RalbeLioController;
import app.lang.core.main.ui.WordTouchListener;
import app.language.AppUtils;
import app.language.BaseLanguageStore;
import app.language.LanguageLists;
import app.language.TargetLanguageStore;
import app.wordlist.LevelInfo;
import app.wordlist.WordCard;
import app.lang.core.main.listener.LanguageListener;
import app.ralbelio.AnalyticsTracker;
import app.ralbelio.DatabaseHelper;
import app.core.lang.popup.ItemAdapter;
import app.core.lang.popup.ItemModel;
import app.table.TableHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the scroll listener of all four grids and is handed to RalbeLioController as its host in
 * setupRalbeLio.
 */
public class PotpurriTableActivity extends ActionBarPopupActivity implements ScrollPanel.Listener, TableScroller.Listener, LanguageListener, TableHost {
    /**
     * Loaded in onCreate with English removed; the load task also passes it to loadWordMatrix.
     */
    public TargetLanguageStore targetLanguageStore;
    public SharedPreferences prefs;
    /**
     * Created by setupRalbeLio after the data loads, so it stays null until onPostExecute reaches
     * that step; onPause checks it for null.
     */
    public RalbeLioController turboPlayer;
    public BaseLanguageStore baseLanguageStore;
    public ProgressDialog progressDialog;
    /**
     * Display strings keyed by label name, taken from ActionBarHomeActivity.getLabels() in
     * onCreate and read by the load dialog and by every toast and alert here.
     */
    public HashMap<String, String> labels;
    /**
     * Grids A and B mirror each other's horizontal offset, and C and D their vertical offset,
     * through the two onScrollChanged callbacks.
     */
    public ScrollPanel cellGridA;
    public ScrollPanel cellGridB;
    public TableScroller cellGridC;
    public TableScroller cellGridD;
    /**
     * Four quadrants: A is the corner, B sits right of A, C below A and D below B and right of C,
     * all placed in tableContainer by setupCellLayouts.
     */
    public RelativeLayout cellLayoutA;
    public RelativeLayout cellLayoutB;
    public RelativeLayout cellLayoutC;
    public RelativeLayout cellLayoutD;
    /**
     * headerTable holds the corner cell, matrixTable the language names, baseWordTable the base
     * words and contentTable the translations.
     */
    public TableLayout headerTable;
    public TableLayout matrixTable;
    public TableLayout baseWordTable;
    public TableLayout contentTable;
    /**
     * Scratch row reused by the builder methods; after each call it points at whatever row that
     * method built last.
     */
    public TableRow currentRow;
    /**
     * Single row in matrixTable that receives one nested row per language from addSelectionRow.
     */
    public TableRow headerRow;
    /**
     * Player for single-cell taps; each new tap releases the previous player before creating
     * another.
     */
    public MediaPlayer mediaPlayer;
    public RelativeLayout tableContainer,ralbeLioLayout,repeatTimesLayout;
    /**
     * Rows are word sets and columns are languages; row 0 holds the header card of each column,
     * whose category is shown as the language name, and column 0 holds the base-language word. A
     * missing value is detected by comparing with the string "null".
     */
    public WordCard[][] wordMatrix;
    public String categoryName;
    public String categoryNameEnglish;
    /**
     * Uppercase language names mapped to themselves; passed to loadWordList when the language page
     * is not requested.
     */
    public HashMap<String, String> wordFilter;
    public PotpurriLoadTask loadTask;

    /**
     * Static, so written by whichever instance ran onCreate last; every cell size is derived from
     * these two values.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 0-based baseWordTable index of the last highlighted base word, reused when
     * highlightSelectedCell receives position 0.
     */
    public int selectedIndex;
    /**
     * Incremented once per language header cell added by addSelectionRow.
     */
    public int selectionCount = 0;
    /**
     * This is the insertion index into baseWordTable, so base words stay in the order they are
     * added.
     */
    public int singleRowCount = 0;

    /**
     * Filtered row count used to skip empty base language words
     */
    public int filteredRowCount = 0;
    /**
     * True for one hour after the stored rewarded-video time; it makes isPremium true in onCreate.
     */
    public boolean rewardedActive = false;
    public boolean targetPurchased = false;
    public boolean isPremium;
    public boolean showLanguagePage;
    /**
     * Set while a single-cell clip plays and cleared on completion or failure; together with
     * isTurboPlaying it gates new playback and the contribution screen.
     */
    public Boolean isAudioBusy = false;
    public Boolean isTurboPlaying = false;
    public Boolean contributeOpen = false;
    /**
     * Divides the screen width into cells: the base column and each language column are
     * screenWidth / columnCount wide, e.g. 1080 / 3 = 360 px. It becomes 2 when one language is
     * selected, so the single target column fills the rest.
     */
    public int columnCount = 3;
    /**
     * Number of target-language columns to build; counted once in onCreate and used by
     * onPostExecute to read wordMatrix[0][1..languageCount].
     */
    public int languageCount = 0;
    /**
     * Set in onPause when turbo playback was running, so onResume can start it again.
     */
    public boolean resumeTurboPending = false;
    /**
     * 0-based content row and column last highlighted by highlightMatrixCell, kept for calls whose
     * row and column do not both convert.
     */
    public int highlightRow;
    public int highlightCol;

    /**
     * Field defaults are set before onCreate runs; wordFilter starts empty and only the load task
     * fills it.
     */
    public PotpurriTableActivity() {
        super(false);
        categoryName = "";
        categoryNameEnglish = "";
        loadTask = null;
        wordFilter = new HashMap<String, String>();
    }

    /**
     * Runs the data load in three steps: onPreExecute shows a progress dialog on the UI thread,
     * doInBackground fills wordFilter and wordMatrix on a worker thread, and onPostExecute builds
     * all views on the UI thread. doInBackground touches no views.
     */
    public class PotpurriLoadTask extends AsyncTask<Void, Integer, Void> {
        @Override
        public void onPreExecute() {
            // Indeterminate dialog labelled with msgDataLoading; it is cancelled at the end of
            // onPostExecute.
            PotpurriTableActivity.this.progressDialog = ProgressDialog.show(PotpurriTableActivity.this, null, PotpurriTableActivity.this.labels.get("msgDataLoading"), true);
            // Cancelling the dialog only dismisses it; no cancel listener is set, so the load
            // still runs and builds the table.
            PotpurriTableActivity.this.progressDialog.setCancelable(true);
            PotpurriTableActivity.this.progressDialog.setCanceledOnTouchOutside(true);
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Read once so both filter branches and the loaders use the same base language name.
            String baseLanguageName = AppUtils.languageName;
            try {
                // With this flag set, the filter gets each language from the English header list,
                // minus the English entry, plus the base language; otherwise it holds the base
                // language alone.
                if (PotpurriTableActivity.this.prefs.getBoolean("to_check_if_full_package_inapp", false)) {
                    DatabaseHelper.getInstance(PotpurriTableActivity.this);
                    ArrayList<LevelInfo> headers = DatabaseHelper.loadHeaders(PotpurriTableActivity.this, AppUtils.englishName);
                    for (int jj = 0; jj < headers.size(); jj++) {
                        // The name is both key and value, so repeated languages collapse to one
                        // entry.
                        PotpurriTableActivity.this.wordFilter.put(headers.get(jj).language.toString().toUpperCase(), headers.get(jj).language.toString().toUpperCase());
                    }
                    PotpurriTableActivity.this.wordFilter.remove(AppUtils.englishName);
                    PotpurriTableActivity.this.wordFilter.put(baseLanguageName.toUpperCase(), baseLanguageName.toUpperCase());
                } else {
                    PotpurriTableActivity.this.wordFilter.put(baseLanguageName.toUpperCase(), baseLanguageName.toUpperCase());
                }
                //Load words
                if (showLanguagePage) {
                    // Removed again so the store handed to loadWordMatrix lacks English, the same
                    // contents onCreate counted languageCount from.
                    targetLanguageStore.removeLanguage("ENGLISH");
                    DatabaseHelper database = DatabaseHelper.getInstance(getApplicationContext());
                    // The language-page path builds the matrix from the selected target and base
                    // stores; the other path uses the category and wordFilter.
                    wordMatrix = database.loadWordMatrix(categoryNameEnglish, targetLanguageStore, isPremium, baseLanguageStore, baseLanguageName, AppUtils.englishName);
                    int rowCount = wordMatrix.length;
                    System.out.println(" wordDesc : " + rowCount);
                    // For this base language only, rows whose base word is the string "null" are
                    // dropped while row 0 is kept. Example: rows header, "a", "null", "b" give a
                    // count of 2 and a new matrix of 3 rows: header, "a", "b".
                    if (AppUtils.languageName.equalsIgnoreCase("urdu")) {
                        // The first pass counts kept word rows, starting at index 1 so the header
                        // is not counted.
                        filteredRowCount = 0;
                        for (int i = 1; i <= wordMatrix.length - 1; i++) {
                            if (!wordMatrix[i][0].word.equalsIgnoreCase("null")) {
                                filteredRowCount++;
                            }
                        }
                        // One extra row for the header; the width copies row 0's width, which
                        // assumes every row shares it.
                        WordCard[][] tempWords = new WordCard[filteredRowCount + 1][wordMatrix[0].length];
                        // Reset so the second pass can reuse the counter as the write index into
                        // tempWords.
                        filteredRowCount = 0;
                        for (int i = 0; i < wordMatrix.length; i++) {
                            for (int j = 0; j < wordMatrix[0].length; j++) {
                                // Row 0 is copied unchanged into tempWords row 0.
                                if (i == 0) {
                                    tempWords[i][j] = wordMatrix[i][j];
                                    System.out.println("temp words :- " + wordMatrix[i][j] + " i = " + i + " j = " + j);
                                    continue;
                                }
                                // Skipped rows leave the write index unchanged.
                                if (wordMatrix[i][0].word.equalsIgnoreCase("null")) {
                                    continue;
                                }
                                tempWords[filteredRowCount][j] = wordMatrix[i][j];
                                System.out.println("temp words :- " + wordMatrix[i][j].word + " i = " + filteredRowCount + " j = " + j);

                            }
                            // The write index advances after the header and after each kept row,
                            // so after the loop it equals tempWords.length, 3 in the example.
                            if (i == 0 || !wordMatrix[i][0].word.equalsIgnoreCase("null")) {
                                filteredRowCount++;
                            }
                        }
                        // The compacted matrix replaces the original, so later row indexes refer
                        // to kept rows only.
                        wordMatrix = null;
                        wordMatrix = tempWords;
                        System.out.println("temp words :- " + wordMatrix.length);
                    }
                } else {
                    DatabaseHelper database = DatabaseHelper.getInstance(getApplicationContext());
                    // This path passes wordFilter instead of the language stores; onPostExecute
                    // still reads languageCount columns from whatever it returns.
                    wordMatrix = database.loadWordList(categoryNameEnglish, wordFilter, isPremium);
                }
            } catch (Exception e) {
                // A failure is only logged; wordMatrix may then stay null, and onPostExecute stops
                // at its first read of it inside its own try block, leaving the dialog for the
                // user to cancel.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Order matters: cell layouts must exist before grids are added to them, grids
                // before tables are added to grids, and headerTable and matrixTable before the
                // header rows are built.
                setupCellLayouts();
                setupCellGrids();
                setupTableLayouts();

                /*Register this activity as scroll listener of the grids*/
                cellGridA.listener = PotpurriTableActivity.this;
                // Without these, scrolling the content grid would leave the header row and base
                // column behind, since only onScrollChanged copies offsets between grids.
                cellGridB.listener = PotpurriTableActivity.this;
                cellGridC.listener = PotpurriTableActivity.this;
                cellGridD.listener = PotpurriTableActivity.this;

                //Add static row for Words header
                addHeaderRow();

                //Add matrix header row
                addMatrixHeaderRow();

                //Add language names to the matrix header
                for (int i = 1; i <= languageCount; i++) {
                    // addMatrixHeaderRow must run first because each name is added to headerRow;
                    // indexes start at 1 since column 0 is the base language.
                    addSelectionRow(wordMatrix[0][i].category, i);
                }

                // Built after the header but before the word rows; it needs wordMatrix and the
                // cell grids and wires the turbo controls.
                setupRalbeLio();

                //Add Base language words
                for (int i = 1; i <= wordMatrix.length - 1; i++) {
                    // Matrix rows 1..length-1 become base-word rows 0..length-2, in order, because
                    // addSingleAppRow inserts at singleRowCount.
                    addSingleAppRow(i, 0);
                }

                //Add Target language words
                for (int i = 0; i < wordMatrix.length - 1; i++) {
                    // Content row i holds matrix row i + 1; addEmptyRow must create the row before
                    // addWordCell fetches it by index.
                    addEmptyRow(i);
                    for (int j = 0; j < languageCount; j++) {
                        addWordCell(i, j);
                    }
                }

                // Reached only when every step above succeeded; an exception leaves the dialog
                // showing.
                progressDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preferences file is read again in the audio methods for the extraction path.
        prefs = getApplicationContext().getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);

        // When verification leaves appState at 0 the activity closes before any store or view is
        // created; turboPlayer stays null, so onPause skips its work.
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }

        targetLanguageStore = new TargetLanguageStore(this);
        // English is removed right after loading so it can never count as a target language below.
        targetLanguageStore.load(this);
        targetLanguageStore.removeLanguage("ENGLISH");

        baseLanguageStore = new BaseLanguageStore(this);
        baseLanguageStore.load(this);

        //Check rewarded video
        long time = System.currentTimeMillis();
        // The default 0 keeps rewardedActive false for any real clock value.
        long rewardedVideoTime = prefs.getLong("rewarded_video_watch_time", 0);
        System.out.println("Current time video: " + time + ":" + rewardedVideoTime);
        // The window is 60 * 60 * 1000 = 3,600,000 ms: a video watched at time T keeps the reward
        // active up to T + 3,600,000 inclusive.
        if (time <= (rewardedVideoTime + 60 * 60 * 1000)) {
            rewardedActive = true;
        }

        //Get total no of items selected
        List<String> namesToShow = new ArrayList<String>();
        // Keys are copied into a list so the loop below can read them by index.
        for (String key : baseLanguageStore.baseChecked.keySet()) {
            namesToShow.add(key);
        }
        System.out.println("potpurriActivity : " + namesToShow);
        for (int i = 0; i < (baseLanguageStore.baseChecked != null ? baseLanguageStore.baseChecked.size() : 0); i++) {
            // languageCount counts only the keys whose uppercase English-locale name is reported
            // as checked and that the target store offers (English removed), as loadWordMatrix
            // does. It is never reset, because onCreate runs once per instance.
            if (baseLanguageStore.isLanguageChecked(namesToShow.get(i).toUpperCase(Locale.ENGLISH)) && targetLanguageStore.contains(namesToShow.get(i))) {
                System.out.println("potpurriActivity : " + namesToShow.get(i).toUpperCase(Locale.ENGLISH));
                languageCount++;
            }
        }
        System.out.println("potpurriActivity : " + languageCount);

        //Check number of languages selected. If only one is selected the table has two columns
        if (languageCount == 1) {
            // With several languages each column stays a third of the screen and the matrix
            // scrolls sideways; zero selected languages also keep 3.
            columnCount = 2;
        }

        // The layout must be set before the findViewById calls below and in setupRalbeLio.
        setContentView(com.seltavik.ld.lang.polish.R.layout.activity_potpurri_table);

        /*get displayed labels from map*/
        labels = ActionBarHomeActivity.getLabels();

        //Get ad layout
        loadAdView(com.seltavik.ld.lang.polish.R.id.adViewLayout);

        // isPremium is passed to both loaders; a rewarded video or a target purchase also turns it
        // on.
        isPremium = prefs.getBoolean("isPremium", false);
        if (prefs.getBoolean("isTargetPurchased", false)) {
            targetPurchased = true;
        }

        //Check payments
        if (rewardedActive || targetPurchased) {
            isPremium = true;
        }

        /*add header to toolbar*/
        setupToolbar(labels.get("lblPotpourriTitle") + " - " + getIntent().getStringExtra("categoryName"), true, findViewById(com.seltavik.ld.lang.polish.R.id.custom_toolbar));
        getIntent().getIntExtra("categoryId", 0);
        // Read before the load task starts, because doInBackground uses categoryNameEnglish and
        // the click handlers use categoryName.
        categoryName = getIntent().getStringExtra("categoryName");
        categoryNameEnglish = getIntent().getStringExtra("categoryNameEnglish");
        // Chooses between loadWordMatrix when true and loadWordList when false in the load task.
        showLanguagePage = getIntent().getBooleanExtra("boolean_to_show_potpurri_language_page", false);
        // tableContainer receives the four cell layouts in setupCellLayouts; the other two layouts
        // are used by setupRalbeLio.
        tableContainer = findViewById(com.seltavik.ld.lang.polish.R.id.table);
        ralbeLioLayout = findViewById(com.seltavik.ld.lang.polish.R.id.turbo_play);
        repeatTimesLayout = findViewById(com.seltavik.ld.lang.polish.R.id.rl_times_repeat);

        //Calculate screen width and height
        Display defaultDisplay = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Screen size in pixels; rows are screenHeight / 10 tall, e.g. 1920 / 10 = 192 px, leaving
        // 1728 px for the area below the header row.
        Point point = new Point();
        defaultDisplay.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        //Initiate loading of table data in async task
        loadTask = new PotpurriLoadTask();
        // Started last, after every field the task reads (prefs, stores, isPremium, category
        // names, showLanguagePage, screen size) has been set.
        loadTask.execute();
    }

    /**
     * Table layouts
     */
    public void setupTableLayouts() {
        //Initialise table layouts
        headerTable = new TableLayout(getApplicationContext());
        // The left tables are screenWidth / columnCount wide and the right ones take the
        // remainder; with 1080 px and 3 columns that is 360 and 720 px.
        headerTable.setPadding(0, 0, 0, 0);
        matrixTable = new TableLayout(getApplicationContext());
        matrixTable.setPadding(0, 0, 0, 0);
        matrixTable.setId(com.seltavik.ld.lang.polish.R.id.tableLayoutB);
        baseWordTable = new TableLayout(getApplicationContext());
        baseWordTable.setPadding(0, 0, 0, 0);
        contentTable = new TableLayout(getApplicationContext());
        contentTable.setPadding(0, 0, 0, 0);

        // Corner table: one cell wide and one header row high, placed in cell layout A.
        TableLayout.LayoutParams headerParams = new TableLayout.LayoutParams(screenWidth / columnCount, screenHeight / 10);
        headerTable.setLayoutParams(headerParams);
        headerTable.setBackgroundColor(getResources().getColor(com.seltavik.ld.lang.polish.R.color.colorPrimaryDark));
        cellLayoutA.addView(headerTable);

        TableLayout.LayoutParams matrixParams = new TableLayout.LayoutParams(screenWidth - (screenWidth / columnCount), screenHeight / 10);
        matrixTable.setLayoutParams(matrixParams);
        matrixTable.setBackgroundColor(getResources().getColor(com.seltavik.ld.lang.polish.R.color.colorAccent));
        // Language names go into grid A so they scroll sideways together with the content grid.
        cellGridA.addView(matrixTable);

        TableLayout.LayoutParams baseWordsParams = new TableLayout.LayoutParams(screenWidth / columnCount, screenHeight - (screenHeight / 10));
        baseWordTable.setLayoutParams(baseWordsParams);
        baseWordTable.setBackgroundColor(getResources().getColor(com.seltavik.ld.lang.polish.R.color.colorAccent));
        // Base words go into grid C so they scroll vertically together with the content grid.
        cellGridC.addView(baseWordTable);

        // Match parent lets the content table take grid B's size; its rows are then filled cell by
        // cell.
        TableLayout.LayoutParams contentTableParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentTable.setLayoutParams(contentTableParams);
        // Grid B is itself nested in grid D, so the content table scrolls on both axes.
        cellGridB.addView(contentTable);
    }

    /**
     * Cell grids
     */
    public void setupCellGrids() {
        //Initiate the cell grid
        cellGridA = new ScrollPanel(getApplicationContext());
        // A and B are ScrollPanel instances and C and D are TableScroller instances; the two
        // onScrollChanged overloads tell them apart by these types.
        cellGridA.setPadding(0, 0, 0, 0);
        cellGridB = new ScrollPanel(getApplicationContext());
        cellGridB.setPadding(0, 0, 0, 0);
        cellGridC = new TableScroller(getApplicationContext());
        cellGridC.setPadding(0, 0, 0, 0);
        cellGridD = new TableScroller(getApplicationContext());
        cellGridD.setPadding(0, 0, 0, 0);

        //Set layout params
        cellGridA.setLayoutParams(new ViewGroup.LayoutParams(screenWidth - (screenWidth / columnCount), screenHeight / 10));
        // B gets the same size as D because it sits inside D and fills it.
        cellGridC.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / columnCount, screenHeight - (screenHeight / 10)));
        cellGridD.setLayoutParams(new ViewGroup.LayoutParams(screenWidth - (screenWidth / columnCount), screenHeight - (screenHeight / 10)));
        cellGridB.setLayoutParams(new ViewGroup.LayoutParams(screenWidth - (screenWidth / columnCount), screenHeight - (screenHeight / 10)));

        //Adding grids
        cellLayoutB.addView(cellGridA);
        // A goes in the top right and C in the bottom left; B goes inside D, and only D is placed
        // in layout D.
        cellLayoutC.addView(cellGridC);
        cellGridD.addView(cellGridB);
        cellLayoutD.addView(cellGridD);
    }

    /**
     * Cell layouts
     */
    public void setupCellLayouts() {
        RelativeLayout.LayoutParams cellLayoutParams;

        //Initialise the cell layouts
        cellLayoutA = new RelativeLayout(getApplicationContext());
        // Ids are set before any layout rule refers to them, since RIGHT_OF and BELOW find
        // siblings by id within tableContainer.
        cellLayoutA.setId(com.seltavik.ld.lang.polish.R.id.relativeLayoutA);
        cellLayoutA.setPadding(0, 0, 0, 0);

        cellLayoutB = new RelativeLayout(getApplicationContext());
        cellLayoutB.setId(com.seltavik.ld.lang.polish.R.id.relativeLayoutB);
        cellLayoutB.setPadding(0, 0, 0, 0);

        cellLayoutC = new RelativeLayout(getApplicationContext());
        cellLayoutC.setId(com.seltavik.ld.lang.polish.R.id.relativeLayoutC);
        cellLayoutC.setPadding(0, 0, 0, 0);

        cellLayoutD = new RelativeLayout(getApplicationContext());
        cellLayoutD.setId(com.seltavik.ld.lang.polish.R.id.relativeLayoutD);
        cellLayoutD.setPadding(0, 0, 0, 0);

        //Add the cell layouts
        cellLayoutParams = new RelativeLayout.LayoutParams(screenWidth / columnCount, screenHeight / 10);
        // A is placed without rules, so it sits at the top left of tableContainer.
        cellLayoutA.setLayoutParams(cellLayoutParams);
        tableContainer.addView(cellLayoutA);
        cellLayoutParams = new RelativeLayout.LayoutParams(screenWidth - (screenWidth / columnCount), screenHeight / 10);
        // B is right of A, C below A, and D below B and right of C, giving a 2 by 2 arrangement.
        cellLayoutParams.addRule(RelativeLayout.RIGHT_OF, com.seltavik.ld.lang.polish.R.id.relativeLayoutA);
        cellLayoutB.setLayoutParams(cellLayoutParams);
        tableContainer.addView(cellLayoutB);
        cellLayoutParams = new RelativeLayout.LayoutParams(screenWidth / columnCount, screenHeight - (screenHeight / 10));
        cellLayoutParams.addRule(RelativeLayout.BELOW, com.seltavik.ld.lang.polish.R.id.relativeLayoutA);
        cellLayoutC.setLayoutParams(cellLayoutParams);
        tableContainer.addView(cellLayoutC);
        cellLayoutParams = new RelativeLayout.LayoutParams(screenWidth - (screenWidth / columnCount), screenHeight - (screenHeight / 10));
        cellLayoutParams.addRule(RelativeLayout.BELOW, com.seltavik.ld.lang.polish.R.id.relativeLayoutB);
        cellLayoutParams.addRule(RelativeLayout.RIGHT_OF, com.seltavik.ld.lang.polish.R.id.relativeLayoutC);
        cellLayoutD.setLayoutParams(cellLayoutParams);
        tableContainer.addView(cellLayoutD);
    }


    /**
     * Language name cell in the matrix header
     */
    public void addSelectionRow(final String langName, int column) {
        synchronized (this) {
            //Initialise the row
            currentRow = new TableRow(getApplicationContext());
            // Each language header cell is one cell wide and one header row high, matching the
            // content cells so the columns line up.
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(screenWidth / columnCount, screenHeight / 10);
            currentRow.setLayoutParams(rowParams);

            //Get the wordLabel view
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout root's own parameters are not applied;
            // the row parameters are set on it below instead.
            final View wordLabel = inflater.inflate(com.seltavik.ld.lang.polish.R.layout.list_item_selection_row, null);
            final TextView nameView = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.tv_name);
            nameView.setText(langName);
            wordLabel.setLayoutParams(rowParams);

            //Add to current row
            currentRow.addView(wordLabel);
            // The tag keeps the 1-based wordMatrix column of this language.
            currentRow.setTag(column);

            //Add current row to header table
            headerRow.addView(currentRow);
            // Each language is a separate nested row inside headerRow, so headerRow ends with one
            // child per language.
            selectionCount++;
            // Tapping the name shows the lblLanguage label followed by the name in a toast.
            wordLabel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String msg =  labels.get("lblLanguage") + ": " + langName;
                    AppUtils.showToast(ActionBarHomeActivity.appContext, msg);
                }
            });
        }
    }

    /**
     * Empty row in the content table
     */
    public void addEmptyRow(int position) {
        synchronized (this) {
            // position must not exceed the number of rows already in contentTable, so rows are
            // created in index order 0, 1, 2 and so on.
            TableRow emptyRow = new TableRow(getApplicationContext());
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, screenHeight / 10);
            emptyRow.setPadding(0, 0, 0, 0);
            emptyRow.setLayoutParams(rowParams);
            //Add row to content table
            contentTable.addView(emptyRow, position);
        }
    }

    /**
     * Setup for turbo play
     */
    public void setupRalbeLio() {
        String lang = AppUtils.languageName;
        boolean unverifiedLanguage = false;
        int silentRows = 1;

        // Only the base language name is checked here; each target column is checked separately in
        // addWordCell.
        if (LanguageLists.unverifiedLanguages != null && LanguageLists.unverifiedLanguages.length > 0) {
            for (int k = 0; k < LanguageLists.unverifiedLanguages.length; k++) {
                if (lang.equalsIgnoreCase(LanguageLists.unverifiedLanguages[k])) {
                    unverifiedLanguage = true;
                }
            }
        }
        // silentRows starts at 1 to account for the header row. silentRows equals wordMatrix.length only
        // when every word row has position 1. For example, 4 word rows all at position 1 give 5 ==
        // 5.
        for (int t = 1; t < wordMatrix.length; t++) {

            // Row 0 is skipped because it is the header row.
            if (wordMatrix[t][0].position == 1) {
                silentRows += 1;
            }
        }
        System.out.println("turbo potpourri :- " + unverifiedLanguage + ", " + silentRows + ", " + wordMatrix.length);

        // Turbo controls are hidden only when the base language is an unverified language and every word
        // row has position 1.
        if (unverifiedLanguage && silentRows == wordMatrix.length) {
            ralbeLioLayout.setVisibility(View.GONE);
        }

        //Init controller
        turboPlayer = new RalbeLioController(this, wordMatrix, this, screenHeight / 10,cellGridC, cellGridD, screenWidth / columnCount, cellGridA, PotpurriTableActivity.this, repeatTimesLayout);
        // The controller receives the matrix, the row height, grids C, D and A, the cell width and
        // the repeat layout; the views below are looked up through its activity and stored on it.
        turboPlayer.labels = ActionBarHomeActivity.getLabels();
        turboPlayer.buttonRow = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.ll_turbo_play);
        turboPlayer.playButton = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.tbtn_play);
        turboPlayer.shuffleButton = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.btn_shuffle);
        turboPlayer.repeatButton = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.btn_repeat);
        turboPlayer.turboLabel = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.tv_turbo_play);
        turboPlayer.shuffleText = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.tv_shuffle_txt);
        turboPlayer.repeatText = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.tv_repeat_txt);
        turboPlayer.delaySpinnerText = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.spinner_timer);
        turboPlayer.playLabel = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.tv_play);
        turboPlayer.timerText = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.tv_timer);
        turboPlayer.turboRepeatLayout = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.rl_turbo_repeat);
        turboPlayer.repeatIcon = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.rl_btn_repeat);
        turboPlayer.repeatArrow = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.repeat_arrow);
        turboPlayer.pitchButton = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.pitch_btn);
        turboPlayer.pitchText = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.txt_pitch);
        turboPlayer.pitchLayout = turboPlayer.activity.findViewById(com.seltavik.ld.lang.polish.R.id.rl_pitch);

        //Repeat and pitch controls
        ControlBar controlBar = new ControlBar(turboPlayer.activity, turboPlayer.repeatIcon, turboPlayer.repeatArrow, turboPlayer.pitchButton, turboPlayer);
        turboPlayer.controlBar = controlBar;
        controlBar.repeatTimesLayout = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.ll_repeat_times);
        controlBar.repeatLabel = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.ll_txt_repeat);
        controlBar.repeatButton = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.repeat_button);
        controlBar.repeatTimesLabel = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.txt_repeat_times);
        controlBar.repeatOne = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.repeat_time_one);
        controlBar.repeatTwo = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.repeat_time_two);
        controlBar.repeatThree = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.repeat_time_three);
        controlBar.repeatFour = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.repeat_time_four);
        controlBar.repeatFive = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.repeat_time_five);
        controlBar.pitchLayout = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.ll_pitch);
        controlBar.pitchSeekBar = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.sb_pitch);
        controlBar.pitchLabel = controlBar.activity.findViewById(com.seltavik.ld.lang.polish.R.id.tv_pitch);
        // Labels and click handlers are wired before the initial selection and collapse calls
        // below.
        controlBar.repeatLabel.setText(controlBar.labels.get("lblRalbeLioRepeat"));
        controlBar.repeatTimesLabel.setText(controlBar.labels.get("lblRalbeLioRepeatTime"));
        controlBar.pitchLabel.setText(controlBar.labels.get("lblPitch"));
        controlBar.repeatLabel.setOnClickListener(controlBar::onRepeatLabelClick);
        controlBar.repeatTimesLabel.setOnClickListener(controlBar::onRepeatTimesLabelClick);
        controlBar.pitchLabel.setOnClickListener(controlBar::onPitchLabelClick);
        controlBar.repeatOne.setBackground(controlBar.activity.getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.spinner));
        controlBar.repeatTwo.setBackground(controlBar.activity.getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.spinner));
        controlBar.repeatThree.setBackground(controlBar.activity.getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.spinner));
        controlBar.repeatFour.setBackground(controlBar.activity.getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.spinner));
        controlBar.repeatFive.setBackground(controlBar.activity.getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.spinner));
        controlBar.repeatOne.setText(Integer.toString(1));
        controlBar.repeatTwo.setText(Integer.toString(2));
        controlBar.repeatThree.setText(Integer.toString(3));
        controlBar.repeatFour.setText(Integer.toString(4));
        controlBar.repeatFive.setText(Integer.toString(5));
        controlBar.pitchSeekBar.setProgress(10);
        System.out.println("pitch values :- " + controlBar.controller.playbackSpeed);
        controlBar.pitchLabel.setText(controlBar.labels.get("lblPitchValues") + ":- " + controlBar.controller.playbackSpeed);
        controlBar.repeatButton.setOnClickListener(controlBar::onRepeatButtonClick);
        // Starts with a repeat count of 1, the same value shown on repeatOne.
        controlBar.selectRepeatTimes(1);
        controlBar.repeatOne.setOnClickListener(controlBar::onRepeatOneClick);
        controlBar.repeatTwo.setOnClickListener(controlBar::onRepeatTwoClick);
        controlBar.repeatThree.setOnClickListener(controlBar::onRepeatThreeClick);
        controlBar.repeatFour.setOnClickListener(controlBar::onRepeatFourClick);
        controlBar.repeatFive.setOnClickListener(controlBar::onRepeatFiveClick);
        // Both panels begin collapsed; onBackPressed checks their visibility to decide whether
        // back closes a panel or the screen.
        controlBar.collapseRepeatPanel(true);
        controlBar.collapsePitchPanel(true);
        controlBar.pitchSeekBar.setOnSeekBarChangeListener(new PitchSeekListener(controlBar));

        //Playback speed needs API 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The single-cell audio methods apply the same version check before setting a speed.
            turboPlayer.pitchLayout.setVisibility(View.GONE);
        }
        turboPlayer.labelHelper.setLabelText(turboPlayer.activity, turboPlayer.turboLabel, turboPlayer.labels.get("lblRalbeLio"));
        turboPlayer.labelHelper.setLabelText(turboPlayer.activity, turboPlayer.playLabel, turboPlayer.labels.get("lblPlay"));
        turboPlayer.labelHelper.setLabelText(turboPlayer.activity, turboPlayer.shuffleText, turboPlayer.labels.get("lblShuffle"));
        turboPlayer.labelHelper.setLabelText(turboPlayer.activity, turboPlayer.repeatText, turboPlayer.labels.get("lblRalbeLioRepeat"));
        turboPlayer.labelHelper.setLabelText(turboPlayer.activity, turboPlayer.timerText, turboPlayer.labels.get("lblRalbeLioDelaytime"));
        turboPlayer.labelHelper.setLabelText(turboPlayer.activity, turboPlayer.pitchText, turboPlayer.labels.get("lblPitch"));
        turboPlayer.playButton.setBackground(AppCompatResources.getDrawable(turboPlayer.activity.getBaseContext(), com.seltavik.ld.lang.polish.R.drawable.btn_audio_play));
        turboPlayer.delaySpinnerText.setBackground(turboPlayer.activity.getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.spinner));
        turboPlayer.repeatIcon.setImageDrawable(turboPlayer.activity.getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.btn_repeat_off));
        turboPlayer.pitchButton.setImageDrawable(turboPlayer.activity.getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.pitch_disable_white));
        // The delay label starts at 1, the first of the five picker items.
        turboPlayer.delaySpinnerText.setText(Integer.toString(1));

        //Delay time picker
        final ItemAdapter delayAdapter = new ItemAdapter(turboPlayer.activity, ItemAdapter.VERTICAL);
        ItemModel delayOne = new ItemModel(1, "1");
        ItemModel delayTwo = new ItemModel(2, "2");
        ItemModel delayThree = new ItemModel(3, "3");
        ItemModel delayFour = new ItemModel(4, "4");
        ItemModel delayFive = new ItemModel(5, "5");
        delayAdapter.addItem(delayOne);
        delayAdapter.addItem(delayTwo);
        delayAdapter.addItem(delayThree);
        delayAdapter.addItem(delayFour);
        delayAdapter.addItem(delayFive);
        delayAdapter.popup.setOnDismissListener(delayAdapter);
        delayAdapter.dismissListener = SelectionMode.INSTANCE;
        delayAdapter.selectListener = turboPlayer::onDelaySelected;
        // The lambda captures this local rather than the field, so the picker stays bound to this
        // controller even if turboPlayer is later replaced.
        final RalbeLioController controller = turboPlayer;
        turboPlayer.delaySpinnerText.setOnClickListener(v -> controller.showDelayPicker(delayAdapter, v));
        // Shuffle starts disabled, with its disabled icon.
        turboPlayer.shuffleButton.setImageDrawable(turboPlayer.activity.getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.btn_shuffle_disable));
        turboPlayer.shuffleButton.setEnabled(false);
        // Play, repeat-panel and pitch-panel taps are handled by the controller; onResume relies
        // on the play handler through performClick.
        turboPlayer.playButton.setOnClickListener(turboPlayer::onRalbeLioClick);
        turboPlayer.turboRepeatLayout.setOnClickListener(turboPlayer::onRepeatPanelClick);
        turboPlayer.pitchButton.setOnClickListener(turboPlayer::onPitchPanelClick);
    }

    /**
     * Target language word cell
     */
    public void addWordCell(int row, int col) {
        synchronized (this) {
            boolean unverifiedLanguage = false;

            // The content row must already exist from addEmptyRow; getChildAt returns null for a
            // missing index, and the addView call at the end would then fail.
            TableRow contentRow = (TableRow) contentTable.getChildAt(row);

            currentRow = new TableRow(getApplicationContext());

            // Each translation cell is one cell wide, the same width as its language header cell.
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(screenWidth / columnCount, screenHeight / 10);
            currentRow.setBackground(getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.game_option_outline));
            currentRow.setLayoutParams(rowParams);

            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This cell shows wordMatrix[row + 1][col + 1], skipping the header row and the base
            // column: content cell (0, 0) shows matrix cell (1, 1).
            final View wordLabel = inflater.inflate(com.seltavik.ld.lang.polish.R.layout.list_item_potpurri, null);

            //Get the views
            final WordCard card = wordMatrix[row + 1][col + 1];
            final TextView nativeTextView = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.tv_question);
            final TextView targetTextView = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.tv_answer);
            final TextView txtContribute = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.contribute_txt);
            final LinearLayout llImageAudio = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.ll_image_audio);
            final ImageView audioIcon = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.iv_image);

            System.out.println("col number in d :- " + (col + 1));
            System.out.println("col number in d :- " + (col + 1) + " " + (col + 1));

            // Starts with the idle audio icon; the play methods switch it while playing and
            // restore it afterwards.
            audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio));

            //Set word meaning
            if (!card.meaning.equalsIgnoreCase("null")) {
                // A card whose meaning is the string "null" has no translation: its texts and
                // audio are hidden and an underlined contribute label on a red background is shown
                // instead.
                nativeTextView.setText(card.meaning);
                targetTextView.setText(card.phonetic);

            } else {
                txtContribute.setVisibility(View.VISIBLE);
                txtContribute.setText(Html.fromHtml("<u>" + labels.get("lblContribute") + "</u>"));
                txtContribute.setTextColor(getResources().getColor(com.seltavik.ld.lang.polish.R.color.white));
                nativeTextView.setVisibility(View.GONE);
                targetTextView.setVisibility(View.GONE);
                llImageAudio.setVisibility(View.GONE);
                wordLabel.setBackgroundResource(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_target_lang_words_in_red);
            }

            //Check whether the column language is in the unverified language list
            if (LanguageLists.unverifiedLanguages != null) {
                // The column's language is read from the header card's word field, not from the
                // category shown as its name.
                for (int k = 0; k < LanguageLists.unverifiedLanguages.length; k++) {
                    System.out.println("Selected Language Name :- " + wordMatrix[0][col + 1].word + " " + LanguageLists.unverifiedLanguages[k]);

                    if (wordMatrix[0][col + 1].word.equalsIgnoreCase(LanguageLists.unverifiedLanguages[k])) {
                        unverifiedLanguage = true;
                    }
                }
            }

            //Set Visibility
            if (unverifiedLanguage && card.position == 1 || card.pronunciation.equalsIgnoreCase("null")) {
                audioIcon.setVisibility(View.GONE);
                llImageAudio.setBackgroundColor(getResources().getColor(com.seltavik.ld.lang.polish.R.color.potpourri_field_bg_white_light_grey));
            }

            //Show audio icon click action
            audioIcon.setOnClickListener(new OnClickListener() {
                // Playback receives this cell's views so it can recolour them while playing and
                // restore them afterwards.
                public void onClick(View v) {
                    playWordAudio(card, llImageAudio, audioIcon, v);
                }
            });

            //On word click
            wordLabel.setOnClickListener(new OnClickListener() {
                // col + 1 is the matrix column, which onWordClick uses to read the language name
                // from row 0.
                public void onClick(View v) {
                    onWordClick(card, col + 1, v);
                }
            });

            wordLabel.setOnTouchListener(new WordTouchListener(PotpurriTableActivity.this));

            //Adding word label to current row
            wordLabel.setLayoutParams(rowParams);
            // The tag holds the word view, which is also the row's only child, the one
            // highlightMatrixCell looks up.
            currentRow.setTag(wordLabel);
            currentRow.addView(wordLabel);

            //Add row to content table
            contentRow.addView(currentRow);
        }

    }

    /**
     * Adding Base languages words in word table
     */
    public void addSingleAppRow(int row, int col) {
        synchronized (this) {
            boolean unverifiedLanguage = false;

            // Each base word is wrapped twice, rowB holding rowA holding the word view, and
            // highlightSelectedCell walks exactly this nesting; the card comes from
            // wordMatrix[row][col].
            TableRow rowA = new TableRow(getApplicationContext());
            TableRow.LayoutParams rowParamsA = new TableRow.LayoutParams(screenWidth / columnCount, screenHeight / 10);
            rowA.setLayoutParams(rowParamsA);

            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View wordLabel = inflater.inflate(com.seltavik.ld.lang.polish.R.layout.list_item_selection_row_single_app, null);
            final WordCard card = wordMatrix[row][col];

            //Get the views
            final TextView nativeTextView = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.tv_question);
            final TextView targetTextView = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.tv_answer);
            final TextView txtContribute = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.contribute_txt);
            final LinearLayout llImageAudio = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.ll_image_audio);
            final ImageView audioIcon = wordLabel.findViewById(com.seltavik.ld.lang.polish.R.id.iv_image);

            //Adding word label to current row
            wordLabel.setLayoutParams(rowParamsA);
            rowA.addView(wordLabel);

            //Create new row
            TableRow rowB = new TableRow(getApplicationContext());
            TableRow.LayoutParams rowParamsB = new TableRow.LayoutParams(screenWidth / columnCount, screenHeight / 10);
            rowB.setPadding(0, 0, 0, 0);
            rowB.setLayoutParams(rowParamsB);

            //Add row to base words table
            rowB.addView(rowA);
            // Inserted at singleRowCount, which advances once per call, so matrix row r lands at
            // index r - 1 when rows are added from 1 upwards.
            baseWordTable.addView(rowB, singleRowCount);
            singleRowCount++;

            // Base cells use their own icon variant and go back to a white background after
            // playback, unlike translation cells.
            audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio_single));

            //Set word meaning
            if (!card.meaning.equalsIgnoreCase("null")) {
                nativeTextView.setText(card.meaning);
                targetTextView.setText(card.phonetic);
            } else {
                txtContribute.setVisibility(View.VISIBLE);
                txtContribute.setText(Html.fromHtml("<u>" + labels.get("lblContribute") + "</u>"));
                txtContribute.setTextColor(getResources().getColor(com.seltavik.ld.lang.polish.R.color.white));
                nativeTextView.setVisibility(View.GONE);
                targetTextView.setVisibility(View.GONE);
                llImageAudio.setVisibility(View.GONE);
                wordLabel.setBackgroundResource(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_target_lang_words_in_red);
            }

            //Check whether the selected language is in the unverified language list
            if (LanguageLists.unverifiedLanguages != null) {
                // Here the base language is checked, which gives the same answer for every row.
                for (int k = 0; k < LanguageLists.unverifiedLanguages.length; k++) {
                    if (AppUtils.languageName.equalsIgnoreCase(LanguageLists.unverifiedLanguages[k])) {
                        unverifiedLanguage = true;
                    }
                }
            }

            //Hide audio when it is not available
            if (unverifiedLanguage && card.position == 1 || card.pronunciation.equalsIgnoreCase("null")) {
                llImageAudio.setVisibility(View.GONE);
            }

            //Show audio icon click action
            audioIcon.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    playSingleWordAudio(card, llImageAudio, audioIcon, v);
                }
            });

            //On word click
            wordLabel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // row and col are the matrix indexes of this base card, passed on so the
                    // contribute screen gets this card's category.
                    onSingleWordClick(card, row, col, wordLabel, v);
                }
            });
            wordLabel.setOnTouchListener(new WordTouchListener(PotpurriTableActivity.this));
        }
    }

    /**
     * Play audio of a word cell
     */
    public void playWordAudio(WordCard card, LinearLayout audioLayout, ImageView audioIcon, View v) {

        // The path is the stored extraction path followed by "voice/" and the pronunciation file
        // name, joined without adding a separator.
        String localPath = "";

        // Both flags must be clear; otherwise an alert asks the user to stop turbo playback and
        // nothing plays.
        if (!isAudioBusy && !isTurboPlaying) {

            String audioName = card.pronunciation;
            String lang = card.word;
            try {
                // The busy flag is set before any file work, so a second tap during loading or
                // playback is refused.
                isAudioBusy = true;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.color2);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio));
                SharedPreferences sharedPreferences = ActionBarHomeActivity.appContext.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
                localPath = sharedPreferences.getString("extractionPath", "");
                localPath = localPath + "voice/" + audioName;
                File audioFile = new File(localPath);
                // If the file is missing, a download dialog is offered for the lowercase audio key
                // of this card's languageId value. The cell is then reset without playing.
                if (!audioFile.exists()) {
                    // The busy flag and cell colours are reset here because no completion callback
                    // will run for a missing file.
                    DatabaseHelper database = DatabaseHelper.getInstance(ActionBarHomeActivity.appContext);
                    AppUtils.showAudioMissing(ActionBarHomeActivity.appContext, database.getAudioKey(card.languageId).toLowerCase(Locale.ENGLISH));
                    isAudioBusy = false;
                    audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.bg_icons_app);
                    audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio));
                    System.out.println("Missing Audio:" + audioFile.toString() + " Lang:" + lang);
                    return;
                }

                Uri path = Uri.fromFile(audioFile);

                // Only one single-cell player is held; the previous one is released before a new
                // one is created.
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }

                // MediaPlayer.create returns null when the file cannot be prepared; the next call
                // on the player then throws, and the generic catch shows msgAudioNotFound.
                this.mediaPlayer = MediaPlayer.create(ActionBarHomeActivity.appContext, path);
                // Single-cell clips play at the controller's playbackSpeed, the same value the
                // pitch label shows.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PlaybackParams myPlayBackParams = null;
                    try {
                        System.out.println("potpurri pitch value :- "+turboPlayer.playbackSpeed);
                        myPlayBackParams = new PlaybackParams();
                        myPlayBackParams.setSpeed(turboPlayer.playbackSpeed);  //you can set speed here
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.setPlaybackParams(myPlayBackParams); //sets the playback params for the mediaPlayer object.
                }

                // The completion callback releases the player and restores the busy flag and cell
                // colours; it is the normal end of a successful play.
                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        mediaPlayer.release();
                        isAudioBusy = false;
                        audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.bg_icons_app);
                        audioIcon.setImageDrawable(AppCompatResources.getDrawable(PotpurriTableActivity.this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio));

                    }
                });

                mediaPlayer.start();
                return;
            } catch (IllegalArgumentException ea) {
                isAudioBusy = false;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.bg_icons_app);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio));
                ea.printStackTrace();
                return;
            } catch (SecurityException eb) {
                isAudioBusy = false;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.bg_icons_app);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio));
                eb.printStackTrace();
                return;
            } catch (IllegalStateException ec) {
                isAudioBusy = false;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.bg_icons_app);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio));
                ec.printStackTrace();
                return;
            } catch (Exception ee) {
                ee.printStackTrace();
                AppUtils.showAlert(ActionBarHomeActivity.appContext, labels.get("msgAudioNotFound"));
                isAudioBusy = false;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.bg_icons_app);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio));
                return;
            }
        } else {
            AppUtils.showAlert(ActionBarHomeActivity.appContext, labels.get("msgStopAudioOfRalbeLio"));
            return;
        }
    }

    /**
     * On word click
     */
    public void onWordClick(WordCard card, int pos, View v) {


        // A card with a translation shows its meaning and phonetic text in a toast instead of
        // opening anything.
        if (!card.meaning.equalsIgnoreCase("null")) {
            String desc = labels.get("lblRendering") + ": " + card.meaning + "\n" + labels.get("lblPhonetic") + ": " + card.phonetic;
            AppUtils.showToast(ActionBarHomeActivity.appContext, desc);
        } else {//Called when the word is not in database
            // The contribute screen is refused while any audio is playing, like playback.
            if (!isAudioBusy && !isTurboPlaying) {
                contributeOpen = true;
                Intent intent = new Intent(this, ContributeDialog.class);
                intent.putExtra("categoryName", categoryName);

                // The base word is sent only when the card carries one.
                if (!card.word.equalsIgnoreCase("null")) {
                    intent.putExtra("baseWordName", card.word);
                }

                DatabaseHelper database = DatabaseHelper.getInstance(this);
                // The word set ID is looked up from the card's wordId and sent as a string.
                intent.putExtra("wordSetId", "" + database.getWordSetId(card.wordId));

                // pos is the 1-based matrix column, so row 0's card names the language being
                // contributed.
                intent.putExtra("langNameContribution", wordMatrix[0][pos].category);
                System.out.println("base lang word :- " + card.word + " " + card.wordId + " lang = " + wordMatrix[0][pos].category);
                // 815 is the request code of the contribute screen.
                startActivityForResult(intent, 815);
            } else {
                AppUtils.showAlert(ActionBarHomeActivity.appContext, labels.get("msgStopAudioOfRalbeLio"));
            }
        }
    }

    /**
     * Play audio in base languages
     */
    public void playSingleWordAudio(WordCard card, LinearLayout audioLayout, ImageView audioIcon, View v) {

        String localPath = "";

        // Same flow as playWordAudio, differing in the icon, the white idle background and the
        // missing-audio key.
        if (!isAudioBusy && !isTurboPlaying) {
            String audioName = card.pronunciation;
            String lang = card.word;
            try {
                isAudioBusy = true;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.color2);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio_single));
                SharedPreferences sharedPreferences = ActionBarHomeActivity.appContext.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
                localPath = sharedPreferences.getString("extractionPath", "");
                localPath = localPath + "voice/" + audioName;
                File audioFile = new File(localPath);

                if (!audioFile.exists()) {
                    // For base words the missing-audio dialog uses the base language name,
                    // lowercased, rather than a database lookup.
                    AppUtils.showAudioMissing(ActionBarHomeActivity.appContext, AppUtils.languageName.toLowerCase(Locale.ENGLISH));
                    isAudioBusy = false;
                    audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.white);
                    audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio_single));
                    System.out.println("Missing Audio:" + audioFile.toString() + " Lang:" + lang);
                    return;
                }

                Uri path = Uri.fromFile(audioFile);

                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }

                // The same null result from MediaPlayer.create ends in the generic catch, as in
                // playWordAudio.
                this.mediaPlayer = MediaPlayer.create(ActionBarHomeActivity.appContext, path);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PlaybackParams myPlayBackParams = null;
                    try {
                        System.out.println("potpurri pitch value :- "+turboPlayer.playbackSpeed);
                        myPlayBackParams = new PlaybackParams();
                        myPlayBackParams.setSpeed(turboPlayer.playbackSpeed);  //you can set speed here
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.setPlaybackParams(myPlayBackParams); //sets the playback params for the mediaPlayer object.
                }

                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        mediaPlayer.release();
                        isAudioBusy = false;
                        audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.white);
                        audioIcon.setImageDrawable(AppCompatResources.getDrawable(PotpurriTableActivity.this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio_single));

                    }
                });

                mediaPlayer.start();
                return;
            } catch (IllegalArgumentException ea) {
                isAudioBusy = false;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.white);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio_single));
                ea.printStackTrace();
                return;
            } catch (SecurityException eb) {
                isAudioBusy = false;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.white);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio_single));
                eb.printStackTrace();
                return;
            } catch (IllegalStateException ec) {
                isAudioBusy = false;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.white);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio_single));
                ec.printStackTrace();
                return;
            } catch (Exception ee) {
                ee.printStackTrace();
                AppUtils.showAlert(ActionBarHomeActivity.appContext, labels.get("msgAudioNotFound"));
                isAudioBusy = false;
                audioLayout.setBackgroundResource(com.seltavik.ld.lang.polish.R.color.white);
                audioIcon.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.transparent_audio_single));
                return;
            }
        } else {
            AppUtils.showAlert(ActionBarHomeActivity.appContext, labels.get("msgStopAudioOfRalbeLio"));
            return;
        }
    }

    /**
     * Click on base language words
     */
    public void onSingleWordClick(final WordCard card, int row, int col, View view, final View v) {

        // Mirrors onWordClick for base words, with the same busy check and extras.
        if (!card.meaning.equalsIgnoreCase("null")) {
            String desc = labels.get("lblRendering") + ": " + card.meaning + "\n" + labels.get("lblPhonetic") + ": " + card.phonetic;
            AppUtils.showToast(ActionBarHomeActivity.appContext, desc);
        } else {//Called when the word is not in database
            if (!isAudioBusy && !isTurboPlaying) {
                contributeOpen = true;
                Intent intent = new Intent(PotpurriTableActivity.this, ContributeDialog.class);

                intent.putExtra("categoryName", categoryName);

                if (!card.word.equalsIgnoreCase("null")) {
                    intent.putExtra("baseWordName", card.word);
                }

                DatabaseHelper database = DatabaseHelper.getInstance(this);
                intent.putExtra("wordSetId", "" + database.getWordSetId(card.wordId));

                // The language name comes from this base card's own category rather than from a
                // header row.
                intent.putExtra("langNameContribution", wordMatrix[row][col].category);
                System.out.println("base lang word :- " + card.word + " " + card.wordId + " lang = " + wordMatrix[row][col].category);
                startActivityForResult(intent, 815);

                // The tapped base cell is turned red once the contribute screen has been started.
                view.setBackgroundResource(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_target_lang_words_in_red);
            } else {
                AppUtils.showAlert(ActionBarHomeActivity.appContext, labels.get("msgStopAudioOfRalbeLio"));
            }
        }
    }

    @Override
    public void onPause() {
        // Turbo playback counts as running only when both flags are true; that state is remembered
        // for onResume.
        if (turboPlayer != null) {
            if (isAudioBusy && isTurboPlaying) {
                resumeTurboPending = true;
                System.out.println("onPause : ralbelio is play");
            } else {
                System.out.println("onPause : ralbelio is not play");
            }

            // headerTable exists here because turboPlayer is created after the tables in
            // onPostExecute; addHeaderRow clears the table first, so repeated pauses do not stack
            // rows.
            addHeaderRow();
            // The controller's player is released and the controller reset, so no turbo audio
            // continues while paused.
            if (turboPlayer.mediaPlayer != null) {
                turboPlayer.mediaPlayer.release();
                turboPlayer.mediaPlayer = null;
            }
            turboPlayer.resetState(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The pending flag is cleared here, so it is acted on only once per pause. Turbo play that
        // the pause stopped starts again.
        if (resumeTurboPending) {
            resumeTurboPending = false;
            addHeaderRow();
            // turboPlayer is non-null here because the pending flag is only set inside onPause's
            // turboPlayer check.
            turboPlayer.playButton.performClick();
        }
        super.onResume();
    }

    /**
     * Add header row
     */
    public final void addHeaderRow() {
        // The corner cell is one cell wide and one header row high and shows the fixed text
        // "Words".
        currentRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(screenWidth / columnCount, screenHeight / 10);
        currentRow.setLayoutParams(rowParams);
        TextView headerText = new TextView(getApplicationContext());
        headerText.setText("Words");
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextSize(18f);
        headerText.setTextColor(getResources().getColor(com.seltavik.ld.lang.polish.R.color.white));
        headerText.setTypeface(null, Typeface.BOLD);
        headerText.setLayoutParams(rowParams);

        // The stored theme choice wins; with the default, the background follows the system night
        // mode, and an undefined night mode leaves the background unset.
        if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")) {
            System.out.println("Theme : dark theme");
            headerText.setBackgroundResource(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_base_lang_words_dark);
        } else {
            if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")) {
                System.out.println("Theme : light theme");
                headerText.setBackgroundResource(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_word_col_a);
            } else {
                System.out.println("Theme : system default");
                if ((PotpurriTableActivity.this.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                    System.out.println("Theme : system default : dark theme");
                    headerText.setBackgroundResource(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_base_lang_words_dark);
                } else if ((PotpurriTableActivity.this.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_NO) {
                    System.out.println("Theme : system default : light theme");
                    headerText.setBackgroundResource(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_word_col_a);
                }
            }
        }

        currentRow.setGravity(Gravity.CENTER);
        currentRow.addView(headerText);
        // Clearing first makes this method repeatable: onPause and onResume call it again and the
        // table keeps a single row.
        headerTable.removeAllViews();
        headerTable.addView(currentRow);

    }

    /**
     * Add  Matrix header
     */
    public void addMatrixHeaderRow() {
        // headerRow must be created here before addSelectionRow adds language cells to it.
        headerRow = new TableRow(getApplicationContext());
        // currentRow still refers to the corner row that addHeaderRow built just before this call.
        currentRow.setPadding(0, 0, 0, 0);
        matrixTable.addView(headerRow);
    }

    @Override
    public void onStart() {
        try {
            // An analytics failure is logged and the page still starts.
            AnalyticsTracker.getInstance(this).trackEvent("Potpurri table page");
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            // Exceptions are logged so super.onStop still runs.
            AnalyticsTracker.getInstance(this);
            AnalyticsTracker.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever panel is open, the repeat-times panel before the pitch
        // panel, and leaves the screen only when neither is visible.
        final LinearLayout repeatLayout = findViewById(com.seltavik.ld.lang.polish.R.id.ll_repeat_times);
        if (repeatLayout.getVisibility() == View.VISIBLE) {

            // The controller's open flag is set to true before a tap on the panel toggle is
            // simulated; the repeat-times layout is hidden as well.
            turboPlayer.repeatPanelOpen = true;
            turboPlayer.turboRepeatLayout.performClick();

            repeatTimesLayout.setVisibility(View.GONE);
            System.out.println("onBackPress time repeat visibility is visible.");
        } else if (findViewById(com.seltavik.ld.lang.polish.R.id.ll_pitch).getVisibility() == View.VISIBLE) {
            turboPlayer.pitchPanelOpen = true;
            turboPlayer.pitchButton.performClick();

            repeatTimesLayout.setVisibility(View.GONE);
            System.out.println("onBackPress time repeat ll_pitch visibility is visible.");
        } else{
            System.out.println("onBackPress time repeat visibility is not visible.");
            // Delegates to the back dispatcher once no panel is open.
            getOnBackPressedDispatcher().onBackPressed();

        }
    }

    /**
     * Highlight a base language word cell
     */
    public void highlightSelectedCell(boolean highlight, int position, boolean isRed) {
        RelativeLayout rowLayout;
        TableRow rowB;
        TableRow rowA;


        // Position is a 1-based matrix row and is turned into a 0-based baseWordTable index; for
        // example 3 becomes 2. A position of 0 leaves selectedIndex as it was, so the previously
        // selected cell is used again.
        if (position != 0) {
            position -= 1;
            selectedIndex = position;
        }

        System.out.println("table c position :- " + position + ", position after decs :- " + selectedIndex);

        // This relies on the nesting built in addSingleAppRow: baseWordTable child (rowB), then its
        // first child (rowA), then the inflated word view. The root of that inflated layout must
        // be a RelativeLayout or the cast fails.
        rowB = (TableRow) baseWordTable.getChildAt(selectedIndex);
        rowA = (TableRow) rowB.getChildAt(0);
        rowLayout = (RelativeLayout) rowA.getChildAt(0);

        // With highlight on, isRed picks the red highlight for missing-word cells; with highlight
        // off, it picks the red or the normal resting background.
        if (highlight) {
            if (isRed) {
                rowLayout.setBackground(getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.highlight_potpurri_target_word_cell_red));
            } else {
                rowLayout.setBackground(getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.highlight_potpurri_cell));
            }
        } else {
            if (isRed) {
                rowLayout.setBackground(getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_target_lang_words_in_red));
            } else {
                rowLayout.setBackground(getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_base_lang_words));
            }
        }
    }


    /**
     * Highlight a target language word cell
     */
    public void highlightMatrixCell(boolean highlight, int row, int column, boolean isRed) {
        RelativeLayout cellLayout;
        TableRow contentRow;
        TableRow cellRow;


        // Both indexes non-zero are 1-based and become 0-based, e.g. (3, 2) becomes (2, 1); both
        // zero select the first cell, which 1-based (1, 1) also reaches; if only one is zero the
        // previous highlight position is reused.
        if (column != 0 && row != 0) {
            highlightRow = row;
            row -= 1;
            highlightRow = row;
            highlightCol = column;
            column -= 1;
            highlightCol = column;
        } else if (column == 0 && row == 0) {
            highlightRow = row;
            highlightCol = column;
        }

        System.out.println("table d position row :- " + highlightRow + ", position  col :- " + highlightCol);

        // Follows the nesting from addWordCell: content row, then the cell row at the column
        // index, then its word view, whose root must be a RelativeLayout for the cast.
        contentRow = (TableRow) contentTable.getChildAt(highlightRow);
        cellRow = (TableRow) contentRow.getVirtualChildAt(highlightCol);
        cellLayout = (RelativeLayout) cellRow.getVirtualChildAt(0);

        if (highlight) {
            if (isRed) {
                cellLayout.setBackground(getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.highlight_potpurri_target_word_cell_red));
            } else {
                cellLayout.setBackground(getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.highlight_potpurri_target_word_cell));
            }
        } else {
            if (isRed) {
                cellLayout.setBackground(getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_target_lang_words_in_red));
            } else {
                cellLayout.setBackground(getResources().getDrawable(com.seltavik.ld.lang.polish.R.drawable.bg_potpurri_target_lang_words));
            }
        }
    }

    /**
     * Keeps the language header (A) and the translation matrix (B) scrolled to the same x.
     */
    @Override
    public void onScrollChanged(ScrollPanel panel, int x, int y, int oldX, int oldY) {
        // Only x is copied; the other panel keeps its own y.
        if (panel == cellGridA) {
            cellGridB.scrollTo(x, cellGridB.getScrollY());
        } else if (panel == cellGridB) {
            cellGridA.scrollTo(x, cellGridA.getScrollY());
        }
    }

    /**
     * Keeps the base-word column (C) and the translation matrix (D) scrolled to the same y.
     */
    @Override
    public void onScrollChanged(TableScroller scroller, int x, int y, int oldX, int oldY) {
        // Only y is copied and each grid keeps its own x, so sideways scrolling of D does not move
        // the base column.
        if (scroller == cellGridC) {
            cellGridD.scrollTo(cellGridD.getScrollX(), y);
        } else if (scroller == cellGridD) {
            cellGridC.scrollTo(cellGridC.getScrollX(), y);
        }
    }
}
