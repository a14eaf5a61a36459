/*
 * SQLite store for per-user data, reached through the static database that getInstance opens, so
 * getInstance must run before any other method. Most reads go through the helpers list and first
 * with a row-mapping lambda, and writes use ContentValues. Audio packages are rows keyed by
 * language whose flag columns (is_installed, has_update, in_queue, postponed) are set by setFlag
 * and setInstalled and read back as the download queue and the installed versions.
 */
package app.ralbelio;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import app.language.AppUtils;
import app.subscription.entity.SubscriptionEntity;
import app.wordlist.Pair;
import app.wordlist.WordCard;

/**
 * The user's database ("userdb"): favourites, the quick list (staples), high scores, UI labels,
 * contributions waiting to be sent, audio packages and their downloads.
 */
public class AudioPackageDatabase extends BaseDatabaseHelper {

    public static final String DATABASE_NAME = "userdb.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Single key under which package_setting stores the chosen audio package.
     */
    private static final String SETTING_AUDIO_PACKAGE = "audio_package";

    private static AudioPackageDatabase instance;
    /**
     * Static and shared by every method; it is assigned only in getInstance and stays null before
     * the first call.
     */
    public static SQLiteDatabase database;

    private AudioPackageDatabase(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /** The one helper; opens {@link #database}. */
    public static synchronized AudioPackageDatabase getInstance(Context context) {
        AudioPackageDatabase helper = current(instance, context, AudioPackageDatabase::new);
        // When current hands back the helper already held, its open database is passed to open;
        // any other helper gets null.
        database = helper.open(helper == instance ? database : null);
        return instance = helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created with IF NOT EXISTS; is_synced defaults to 0 when a row gives no
        // value.
        db.execSQL("CREATE TABLE IF NOT EXISTS favourite (id INTEGER PRIMARY KEY AUTOINCREMENT, cat_id INTEGER,"
                + " entity_id INTEGER, pkg_name TEXT, is_synced INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_staple_category (cat_id INTEGER PRIMARY KEY AUTOINCREMENT, cat_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_staple_item (id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id INTEGER,"
                + " cat_name TEXT, pkg_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS high_score (id INTEGER PRIMARY KEY AUTOINCREMENT, cat_id INTEGER,"
                + " game_id INTEGER, score REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS labels (label_key TEXT, label_value TEXT, language TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS firebase_contribution (c_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " entity_id INTEGER, category TEXT, post_details TEXT, timestamp TEXT, table_name TEXT, audioPath TEXT)");
        // Each flag column defaults to 0, so a row made from a language alone reads as known, not
        // installed, no update, not queued and not postponed.
        db.execSQL("CREATE TABLE IF NOT EXISTS audio_package (language TEXT PRIMARY KEY, is_installed INTEGER DEFAULT 0,"
                + " has_update INTEGER DEFAULT 0, in_queue INTEGER DEFAULT 0, postponed INTEGER DEFAULT 0, version INTEGER DEFAULT 0)");
        // The audio package of the app's language (the default target), known and not yet installed.
        db.execSQL("INSERT INTO audio_package (language) VALUES (?)", new Object[]{"Polish"});
        db.execSQL("CREATE TABLE IF NOT EXISTS downloaded_audio (entity_id INTEGER, file_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS subscription (id INTEGER PRIMARY KEY AUTOINCREMENT, sku TEXT,"
                + " purchase_token TEXT, purchase_time INTEGER, expiry_time INTEGER, auto_renewing INTEGER)");
        // setting_key is the primary key, so each setting has one row, which setAudioPackage
        // replaces.
        db.execSQL("CREATE TABLE IF NOT EXISTS package_setting (setting_key TEXT PRIMARY KEY, setting_value TEXT)");
        // Runs last, after every table exists, including labels.
        runScript(context, db, "labels.sql");
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A comma goes before every mark but the first: count 3 gives "?, ?, ?" and count 0
            // gives ""; setFlag never passes 0.
            builder.append(i == 0 ? "?" : ", ?");
        }
        return builder.toString();
    }

    /**
     * The UI texts by key: the English texts, overlaid by those of the given language (null: the
     * current base language, AppUtils.languageName).
     */
    public HashMap<String, String> loadLabels(String language) {
        // When the argument is null and languageName is unset, only the English labels are
        // returned.
        if (language == null) {
            language = AppUtils.languageName;
        }
        HashMap<String, String> labels = new HashMap<>();
        // English is read first, so the second language's put calls overwrite shared keys while
        // keys it lacks keep their English text; "english" in any case skips the second read.
        readLabels(labels, "English");
        if (language != null && !language.equalsIgnoreCase("English")) {
            readLabels(labels, language);
        }
        return labels;
    }

    private void readLabels(HashMap<String, String> labels, String language) {
        // lower on both sides makes the match ignore case, so rows stored as "polish" or "Polish"
        // both count.
        for (String[] label : list(database, "select label_key, label_value from labels where lower(language) = lower(?)", args(language),
                cursor -> new String[]{cursor.getString(0), cursor.getString(1)})) {
            labels.put(label[0], label[1]);
        }
    }

    /** Favourites of a package: wordId, position = category id. */
    public ArrayList<WordCard> getWordsByPackage(String pkg) {
        return list(database, "select entity_id, cat_id from favourite where pkg_name = ? order by id", args(pkg), cursor -> {
            WordCard card = new WordCard(cursor.getInt(0));
            // position carries the category id here, not a place in a list.
            card.position = cursor.getInt(1);
            return card;
        });
    }

    /** Word ids of all favourites. */
    public ArrayList<Integer> getFavouriteWordIds() {
        return list(database, "select entity_id from favourite order by id", null, cursor -> cursor.getInt(0));
    }

    /** Adds a favourite once; synced is 1 when it came from the cloud. */
    public void addFavourite(int catId, int wordId, String pkg, int synced) {
        // The check is by word id over all packages and categories, so a word that is already a
        // favourite elsewhere is not added again with a new category.
        if (isFavourite(wordId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cat_id", catId);
        values.put("entity_id", wordId);
        values.put("pkg_name", pkg);
        values.put("is_synced", synced);
        database.insert("favourite", null, values);
    }

    public void removeFavourite(int wordId) {
        // Deletes every favourite row of the word, whatever its package.
        database.delete("favourite", "entity_id = ?", args(wordId));
    }

    public boolean isFavourite(int wordId) {
        return DatabaseUtils.queryNumEntries(database, "favourite", "entity_id = ?", args(wordId)) > 0;
    }

    /** Word ids of the user's quick list of a package. */
    public ArrayList<Integer> getStaplesList(String pkg) {
        return list(database, "select entity_id from user_staple_item where pkg_name = ? order by id", args(pkg), cursor -> cursor.getInt(0));
    }

    /** Adds a quick-list category (once). */
    public void saveCategory(String name) {
        // Names are compared with =, so the same name in a different case is stored as a second
        // category.
        if (DatabaseUtils.queryNumEntries(database, "user_staple_category", "cat_name = ?", args(name)) > 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cat_name", name);
        database.insert("user_staple_category", null, values);
    }

    /** Word ids filed under a quick-list category. */
    public ArrayList<Integer> getCategoryItemIds(String categoryName) {
        return list(database, "select entity_id from user_staple_item where cat_name = ? order by id", args(categoryName), cursor -> cursor.getInt(0));
    }

    /** Files a quick-list word under another category. */
    public void updateItemCategory(int wordId, String categoryName) {
        ContentValues values = new ContentValues();
        values.put("cat_name", categoryName);
        // Matches by word id only, so the word moves in every package where it is on the quick
        // list.
        database.update("user_staple_item", values, "entity_id = ?", args(wordId));
    }

    /** Names of the user's quick-list categories, oldest first. */
    public ArrayList<String> getUserStapleCategories() {
        return list(database, "select cat_name from user_staple_category order by cat_id", null, cursor -> cursor.getString(0));
    }

    /** Scores of a game in a category, best first. */
    public ArrayList<Float> getScores(int categoryId, int gameId) {
        // Returns an empty list when the game has no scores in that category.
        return list(database, "select score from high_score where cat_id = ? and game_id = ? order by score desc",
                args(categoryId, gameId), cursor -> cursor.getFloat(0));
    }

    public void saveScore(float score, int categoryId, int gameId) {
        ContentValues values = new ContentValues();
        values.put("cat_id", categoryId);
        values.put("game_id", gameId);
        values.put("score", score);
        // Every score is kept as a new row; getScores sorts them and nothing trims them.
        database.insert("high_score", null, values);
    }

    /** A language whose audio package is known but not installed, or "" when there is none. */
    public String getUninstalledAudioLanguage() {
        // Lowest rowid first, so right after onCreate this returns the "Polish" row until it is
        // installed.
        return first(database, "select language from audio_package where is_installed = 0 order by rowid limit 1", null,
                cursor -> cursor.getString(0), "");
    }

    /** Remembers the audio package in use ("" = none chosen). */
    public void setAudioPackage(String language) {
        ContentValues values = new ContentValues();
        values.put("setting_key", SETTING_AUDIO_PACKAGE);
        values.put("setting_value", language);
        // CONFLICT_REPLACE on the setting_key primary key keeps a single row holding the latest
        // language.
        database.insertWithOnConflict("package_setting", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Makes the language's audio package known (not installed) when it is not yet. */
    public void addAudioPackage(String language) {
        ContentValues row = new ContentValues();
        row.put("language", language);
        // CONFLICT_IGNORE leaves an existing row and its flags untouched.
        database.insertWithOnConflict("audio_package", null, row, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private void setFlag(ArrayList<String> languages, String column, int value) {
        // A null or empty list changes nothing.
        if (languages == null || languages.isEmpty()) {
            return;
        }
        for (String language : languages) {
            // Rows are created first so the update below also reaches languages not yet known; the
            // column name comes from the callers' constants.
            addAudioPackage(language);
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Each language must match exactly, case included; two languages give "language in (?, ?)"
        // with the list as arguments.
        database.update("audio_package", values, "language in (" + placeholders(languages.size()) + ")",
                languages.toArray(new String[0]));
    }

    /** The languages' audio packages have an update to download. */
    public void markForUpdate(ArrayList<String> languages) {
        setFlag(languages, "has_update", 1);
    }

    /** Puts the languages' packages in the download queue. */
    public void addToDownloadQueue(ArrayList<String> languages) {
        // Queuing also withdraws an earlier postponement; the two updates run separately, not in
        // one transaction.
        setFlag(languages, "in_queue", 1);
        setFlag(languages, "postponed", 0);
    }

    /** The user chose "later" for these updates. */
    public void postponeUpdate(ArrayList<String> languages) {
        // postponed is set without touching in_queue.
        setFlag(languages, "postponed", 1);
    }

    /** Empties the download queue. */
    public void clearPendingDownloads() {
        ContentValues values = new ContentValues();
        values.put("in_queue", 0);
        // Only in_queue is cleared; has_update and postponed stay as they were.
        database.update("audio_package", values, null, null);
    }

    /** Drops from the queue the packages that are installed and have no update left. */
    public void refreshDownloadQueue() {
        ContentValues values = new ContentValues();
        values.put("in_queue", 0);
        // A package still flagged has_update stays queued even when installed.
        database.update("audio_package", values, "is_installed = 1 and has_update = 0", null);
    }

    /** The language's audio package is installed in the given version and up to date: it leaves the download queue. */
    public void setInstalled(String language, long version) {
        ContentValues values = new ContentValues();
        values.put("is_installed", 1);
        values.put("version", version);
        values.put("has_update", 0);
        values.put("in_queue", 0);
        // Unlike setFlag, this matches the language ignoring case; when no row matches, the same
        // values plus the language are inserted, and postponed takes its default 0.
        if (database.update("audio_package", values, "language = ? collate nocase", new String[]{language}) == 0) {
            values.put("language", language);
            database.insert("audio_package", null, values);
        }
    }

    /** The installed audio packages, in install order: language (key) and the version installed (value). */
    public ArrayList<Pair> getInstalledVersions() {
        return list(database, "select language, version from audio_package where is_installed = 1 order by rowid", null,
                cursor -> new Pair(cursor.getString(0), cursor.getString(1)));
    }

    /** Languages waiting in the download queue, in queue order. */
    public ArrayList<String> getDownloadQueue() {
        // Order follows the rowid, fixed when the row was inserted, so re-queuing a language does
        // not move it back.
        return list(database, "select language from audio_package where in_queue = 1 order by rowid", null, cursor -> cursor.getString(0));
    }

    /** Forgets the downloaded audio files of a word (entity). */
    public void deleteAudio(int entityId) {
        database.delete("downloaded_audio", "entity_id = ?", args(entityId));
    }

    public boolean isSubscriptionTableEmpty() {
        // True only when no subscription row exists; saveSubscription only adds rows, so this
        // stays false after the first save.
        return DatabaseUtils.queryNumEntries(database, "subscription") == 0;
    }

    /** The stored subscription (the latest row), or null. */
    public SubscriptionEntity getSubscription() {
        // The highest id wins, which is the last saved row; auto_renewing 1 maps to true, and an
        // empty table returns the default null.
        return first(database, "select sku, purchase_token, purchase_time, expiry_time, auto_renewing"
                + " from subscription order by id desc limit 1", null, cursor -> new SubscriptionEntity(cursor.getString(0),
                cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getInt(4) == 1), null);
    }

    /** Stores the subscription as the current one. */
    public void saveSubscription(SubscriptionEntity subscription) {
        ContentValues values = new ContentValues();
        values.put("sku", subscription.sku);
        values.put("purchase_token", subscription.purchaseToken);
        values.put("purchase_time", subscription.purchaseTime);
        values.put("expiry_time", subscription.expiryTime);
        values.put("auto_renewing", subscription.autoRenewing ? 1 : 0);
        // Earlier rows remain; getSubscription reads only the newest.
        database.insert("subscription", null, values);
    }
}
