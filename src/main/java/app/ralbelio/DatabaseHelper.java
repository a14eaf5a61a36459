package app.ralbelio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import app.language.AppUtils;
import app.language.BaseLanguageStore;
import app.language.LanguageLists;
import app.language.TargetLanguageStore;
import app.wordlist.Entry;
import app.wordlist.LevelInfo;
import app.wordlist.WordCard;
import app.wordlist.WrongWordsReport;

/**
 * The content database: languages (ctrl_language), categories (category) and words (masterword).
 * Every language has a column of its own, named after the language, in ctrl_language (the
 * language names in that language), category (category names) and masterword (the word as
 * "title=…|phonetic=…|audio=…": rendering, phonetic text, audio file name). The schema and the
 * seed rows are the asset script content.sql, run when the database is created.
 */
public class DatabaseHelper extends BaseDatabaseHelper {

    public static final String DATABASE_NAME = "content.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The helper passed to current; it and database are replaced together, under the class lock of
     * getInstance.
     */
    private static DatabaseHelper instance;
    /**
     * The handle that every query method uses; getInstance sets it.
     */
    public static SQLiteDatabase database;

    /**
     * Lower-case column names per table, filled on first use by columns; updateColumn drops the
     * entry for the table it writes.
     */
    private final HashMap<String, HashSet<String>> columnCache = new HashMap<>();

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /** The one helper; opens {@link #database}. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        DatabaseHelper helper = current(instance, context, DatabaseHelper::new);
        // When current returned the held helper, its open handle is reused; a new helper gets
        // null, so open takes that helper's own writable database instead of the old helper's
        // closed handle.
        database = helper.open(helper == instance ? database : null);
        return instance = helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when content.db does not exist yet, and again from onUpgrade; the script builds the
        // schema and the seed rows.
        runScript(context, db, "content.sql");
    }

    private HashSet<String> columns(String table) {
        HashSet<String> names = columnCache.get(table);
        if (names == null) {
            names = new HashSet<>(list(database, "PRAGMA table_info(" + quote(table) + ")", null,
                    cursor -> cursor.getString(1).toLowerCase(Locale.ENGLISH)));
            columnCache.put(table, names);
        }
        return names;
    }

    /** The language's column in the table, or "english" when the table has none for it. */
    private String languageColumn(String table, String language) {
        // Example: "French" matches a column named french and is returned as given, while null or
        // a name with no column yields english. The result is put into SQL inside brackets, so
        // only existing column names or english get through.
        if (language != null && columns(table).contains(language.toLowerCase(Locale.ENGLISH))) {
            return language;
        }
        return "english";
    }

    private static String quote(String identifier) {
        // Double quotes inside the name are doubled: my"t becomes "my""t".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** The part of a "k=title|k=phonetic|k=audio" cell at index, or null. */
    public static String cellPart(String cell, int index) {
        if (cell == null) {
            return null;
        }
        // Example: for "title=chat|phonetic=sha|audio=chat.mp3", index 2 gives chat.mp3 and index
        // 3 gives null.
        String[] parts = cell.split("\\|");
        if (index >= parts.length) {
            return null;
        }
        String part = parts[index];
        int eq = part.indexOf('=');
        // Only the text after the first '=' is kept; a part with no '=' is returned whole, so
        // "x|y" at index 1 gives y.
        return eq >= 0 ? part.substring(eq + 1) : part;
    }

    private ArrayList<String> strings(String sql, String[] args) {
        return list(database, sql, args, cursor -> cursor.getString(0));
    }

    private String string(String sql, String[] args) {
        return first(database, sql, args, cursor -> cursor.getString(0), null);
    }

    private int integer(String sql, String[] args) {
        // Zero stands for "no row", so callers cannot tell a missing row from a stored 0.
        return first(database, sql, args, cursor -> cursor.getInt(0), 0);
    }

    /** Fills LanguageLists from ctrl_language (unverified languages, limited category lists). */
    public void loadLanguageLists() {
        // Both lists are rebuilt from the flags on every call; buildMatrix later reads the
        // unverified list.
        LanguageLists.setUnverifiedLanguages(strings("select key_type_name from ctrl_language where is_verified = 0", null));
        LanguageLists.setLegacyLanguages(strings("select key_type_name from ctrl_language where limited_categories = 1", null));
    }

    /**
     * Active languages: id, name (= language), translationName = the name in the given column's
     * language, code = language code.
     */
    public ArrayList<LevelInfo> getLanguages(Context context, String baseLanguageColumn) {
        String column = languageColumn("ctrl_language", baseLanguageColumn);
        return list(database, "select key_type_id, key_type_name, [" + column + "], language_code"
                + " from ctrl_language where is_active = 1 order by key_type_name", null, cursor -> {
            LevelInfo info = new LevelInfo();
            info.id = cursor.getInt(0);
            info.name = cursor.getString(1);
            info.language = info.name;
            // A language with no name in the chosen column falls back to its own key_type_name.
            info.translationName = cursor.getString(2) != null ? cursor.getString(2) : cursor.getString(1);
            info.code = cursor.getString(3);
            return info;
        });
    }

    /** The header languages of the potpourri table (the same rows as getLanguages). */
    public static ArrayList<LevelInfo> loadHeaders(Context context, String englishName) {
        // The names are shown in the column of the current AppUtils base language.
        return getInstance(context).getLanguages(context, AppUtils.languageName);
    }

    /** Id of the language with this name (key_type_name), 0 when there is none. */
    public int getLanguageId(String name) {
        return integer("select key_type_id from ctrl_language where key_type_name = ?", new String[]{name});
    }

    public String getLanguageEnglishName(int languageId) {
        return string("select english from ctrl_language where key_type_id = ?", args(languageId));
    }

    public String getLanguageCode(int languageId) {
        return string("select language_code from ctrl_language where key_type_id = ?", args(languageId));
    }

    public String getLanguageName(int languageId) {
        return string("select key_type_name from ctrl_language where key_type_id = ?", args(languageId));
    }

    /** The name of a language in the base language (its own name when there is none). */
    public String getLanguageName(int languageId, int baseLanguageId) {
        // The base language's name picks the column; an unknown base id gives null, which
        // languageColumn turns into english.
        String column = languageColumn("ctrl_language", getLanguageName(baseLanguageId));
        String name = string("select [" + column + "] from ctrl_language where key_type_id = ?", args(languageId));
        // A null cell, or no row at all, falls back to the language's own key_type_name.
        return name != null ? name : getLanguageName(languageId);
    }

    public ArrayList<String> getAllLanguages() {
        return strings("select key_type_name from ctrl_language where is_active = 1 order by key_type_name", null);
    }

    /** Names of the active languages other than the base language: the target languages on offer. */
    public ArrayList<String> getTargetLanguages(int baseLanguageId) {
        return strings("select key_type_name from ctrl_language where is_active = 1 and key_type_id <> ? order by key_type_name",
                args(baseLanguageId));
    }

    /** Names of the active languages that the store holds. */
    public ArrayList<String> getLanguageNames(TargetLanguageStore store) {
        ArrayList<String> result = new ArrayList<>();
        for (String name : getAllLanguages()) {
            // A null store yields an empty list, not every language.
            if (store != null && store.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /** Makes the language the base language of the static state. */
    public void loadLanguage(int baseLanguageId, Context context) {
        String name = getLanguageName(baseLanguageId);
        if (name != null) {
            // The stored name is kept when the id has no row, but the id is always stored.
            AppUtils.languageName = name;
        }
        AppUtils.baseLanguageId = baseLanguageId;
        // Reloaded here because the unverified and limited lists come from the same table.
        loadLanguageLists();
    }

    public void setBaseLanguageId(int baseLanguageId) {
        AppUtils.baseLanguageId = baseLanguageId;
    }

    /**
     * Reloads the static language data and the labels from the preferences; a non-empty
     * baseLanguageName replaces the stored base language name.
     */
    public void updateLanguageData(Context context, String baseLanguageName) {
        // Preferences are read first, so a non-empty name passed in then wins over the stored one.
        AppUtils.updateLanguageSettings(context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE));
        if (baseLanguageName != null && baseLanguageName.length() > 0) {
            AppUtils.languageName = baseLanguageName;
        }
    }

    public void unlockTargetLanguage(int languageId, Context context) {
        ContentValues values = new ContentValues();
        values.put("target_unlocked", 1);
        // Only rows with that key_type_id are changed; an unknown id changes no row.
        database.update("ctrl_language", values, "key_type_id = ?", args(languageId));
    }

    public void unlockBaseLanguage(int languageId, Context context) {
        ContentValues values = new ContentValues();
        values.put("base_unlocked", 1);
        database.update("ctrl_language", values, "key_type_id = ?", args(languageId));
    }

    /** Key of the language's audio package: the language name (DownloadPackageService's productId). */
    public String getAudioKey(int languageId) {
        return getLanguageName(languageId);
    }

    /** The target language: id, name and code. */
    public LevelInfo getSelectedLanguage() {
        LevelInfo info = new LevelInfo();
        info.id = AppUtils.targetLanguageId;
        info.name = AppUtils.secondaryLanguage;
        // A found row overwrites the AppUtils defaults; with no row, first returns info unchanged,
        // so id and name stay the AppUtils values and code is not set here.
        first(database, "select key_type_id, key_type_name, language_code from ctrl_language where key_type_id = ?",
                args(AppUtils.targetLanguageId), cursor -> {
            info.id = cursor.getInt(0);
            info.name = cursor.getString(1);
            info.code = cursor.getString(2);
            return info;
        }, info);
        return info;
    }

    /** Categories: index = cat_id, text = name in the base language. */
    public ArrayList<Entry> getCategories(Context context) {
        String column = languageColumn("category", AppUtils.languageName);
        // When a row has no name in the base column, its english name is used instead.
        return list(database, "select cat_id, [" + column + "], english from category order by cat_id", null,
                cursor -> new Entry(cursor.getInt(0), cursor.getString(1) != null ? cursor.getString(1) : cursor.getString(2), null));
    }

    /** English name of a category (the potpourri table loads its words by it). */
    public String getCategoryEnglishName(int categoryId) {
        return string("select english from category where cat_id = ?", args(categoryId));
    }

    /** Name of a category in the base language (English where it has none), by its English name. */
    public String getCategoryName(String englishName) {
        // ifnull gives the same English fallback inside SQL; an unknown English name returns null.
        return string("select ifnull([" + languageColumn("category", AppUtils.languageName) + "], english) from category where english = ?", args(englishName));
    }

    /** English names of the categories of the audio games. */
    public ArrayList<String> getAudioCategories() {
        return strings("select english from category where is_audio = 1 order by cat_id", null);
    }

    /** English names of the audio-game categories of the limited list. */
    public ArrayList<String> getLimitedCategories(Context context) {
        return strings("select english from category where is_audio = 1 and is_limited = 1 order by cat_id", null);
    }

    public int getCategoryIdForWord(int wordId) {
        // When several rows share the set_id, only the category of the first row returned is used.
        return integer("select cat_id from masterword where set_id = ?", args(wordId));
    }

    /** Word ids of the built-in quick list. */
    public ArrayList<Integer> getStaplesList() {
        return list(database, "select set_id from masterword where is_staple = 1 order by set_id", null, cursor -> cursor.getInt(0));
    }

    /** True when none of the favourites (wordId) is a word of this database. */
    public boolean isFavouriteListEmpty(ArrayList<WordCard> favourites) {
        if (favourites == null) {
            return true;
        }
        for (WordCard card : favourites) {
            // One count query per favourite; the loop stops at the first id that exists.
            if (integer("select count(*) from masterword where set_id = ?", args(card.wordId)) > 0) {
                return false;
            }
        }
        return true;
    }

    /** A word: wordId, word = the base-language word, image. */
    public WordCard getWordCard(int wordId, Context context) {
        String column = languageColumn("masterword", AppUtils.languageName);
        WordCard card = new WordCard(wordId);
        // With no row, the card comes back with only its id set; only the title part of the base
        // cell is kept.
        return first(database, "select [" + column + "], image from masterword where set_id = ?", args(wordId), cursor -> {
            card.word = cellPart(cursor.getString(0), 0);
            card.image = cursor.getString(1);
            return card;
        }, card);
    }

    /** One card per id, in the same order (see getWordCard). */
    public ArrayList<WordCard> getWordCardsByIds(Context context, ArrayList<Integer> ids) {
        ArrayList<WordCard> result = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                result.add(getWordCard(id, context));
            }
        }
        return result;
    }

    /**
     * Full cards for the favourites (by wordId): word = base word, meaning / phonetic /
     * pronunciation = target rendering / phonetic / audio, language = base audio (turbo play's
     * first clip; "null" when none, as its readers test), image, position = new-word
     * status, category = category name, languageId = target language id. Ids not found are left out.
     */
    public ArrayList<WordCard> getWordsFromEntities(ArrayList<WordCard> favourites, Context context) {
        String base = languageColumn("masterword", AppUtils.languageName);
        String target = languageColumn("masterword", AppUtils.secondaryLanguage);
        ArrayList<WordCard> result = new ArrayList<>();
        if (favourites == null) {
            return result;
        }
        for (WordCard favourite : favourites) {
            WordCard found = first(database, "select m.[" + base + "], m.[" + target + "], m.image, m.new_word_status, c.english"
                    + " from masterword m left join category c on c.cat_id = m.cat_id where m.set_id = ?", args(favourite.wordId), cursor -> {
                WordCard card = new WordCard(favourite.wordId);
                card.word = cellPart(cursor.getString(0), 0);
                // The target cell gives three fields: part 0 the rendering, part 1 the phonetic
                // text, part 2 the audio name; a missing part stays null.
                card.meaning = cellPart(cursor.getString(1), 0);
                card.phonetic = cellPart(cursor.getString(1), 1);
                card.pronunciation = cellPart(cursor.getString(1), 2);
                card.image = cursor.getString(2);
                card.position = cursor.getInt(3);
                card.category = cursor.getString(4);
                // String.valueOf turns a missing base audio part into the text "null".
                card.language = String.valueOf(cellPart(cursor.getString(0), 2));
                card.languageId = AppUtils.targetLanguageId;
                return card;
            }, null);
            if (found != null) {
                result.add(found);
            }
        }
        return result;
    }

    /** Full cards (see getWordsFromEntities) of the words of a category. */
    public ArrayList<WordCard> getCategoryWords(int categoryId, Context context) {
        // Only ids are read here; getWordsFromEntities then runs one query per id to fill each
        // card.
        return getWordsFromEntities(list(database, "select set_id from masterword where cat_id = ? order by key_id",
                args(categoryId), cursor -> new WordCard(cursor.getInt(0))), context);
    }

    /** The word-set id of a word row. */
    public int getWordSetId(int keyId) {
        return integer("select set_id from masterword where key_id = ?", args(keyId));
    }

    /** Full cards (see getWordsFromEntities) of count random words: the questions of the word games. */
    public ArrayList<WordCard> getGameWords(int count, Context context) {
        // SQLite's random() order picks a new sample on each call; a table with fewer than count
        // rows returns them all.
        return getWordsFromEntities(list(database, "select set_id from masterword order by random() limit ?", args(count),
                cursor -> new WordCard(cursor.getInt(0))), context);
    }

    /**
     * The potpourri table of a category: row 0 is the header (column 0 the base language, then
     * every language that the target store holds and the base store ticks), then one row per word.
     */
    public WordCard[][] loadWordMatrix(String categoryEnglish, TargetLanguageStore targetStore, boolean premium,
                                       BaseLanguageStore baseStore, String baseLanguage, String englishName) {
        ArrayList<String> languages = new ArrayList<>();
        for (String name : getAllLanguages()) {
            // The base language is left out because buildMatrix always puts it in column 0.
            if (name.equalsIgnoreCase(baseLanguage)) {
                continue;
            }
            // A null store allows every language; the base store is asked with the upper-case
            // name.
            boolean offered = targetStore == null || targetStore.contains(name);
            boolean ticked = baseStore == null || baseStore.isLanguageChecked(name.toUpperCase(Locale.ENGLISH));
            if (offered && ticked) {
                languages.add(name);
            }
        }
        return buildMatrix(categoryEnglish, baseLanguage, languages);
    }

    /** The potpourri table of a category for the languages of the filter (keys: upper-case names). */
    public WordCard[][] loadWordList(String categoryEnglish, HashMap<String, String> filter, boolean premium) {
        ArrayList<String> languages = new ArrayList<>();
        for (String name : getAllLanguages()) {
            if (name.equalsIgnoreCase(AppUtils.languageName)) {
                continue;
            }
            // A null filter selects no other language, which leaves only the base column.
            if (filter != null && filter.containsKey(name.toUpperCase(Locale.ENGLISH))) {
                languages.add(name);
            }
        }
        return buildMatrix(categoryEnglish, AppUtils.languageName, languages);
    }

    private WordCard[][] buildMatrix(String categoryEnglish, String baseLanguage, ArrayList<String> languages) {
        ArrayList<String> columns = new ArrayList<>();
        columns.add(baseLanguage);
        columns.addAll(languages);
        HashMap<String, Integer> ids = new HashMap<>();
        HashMap<String, String> displayNames = new HashMap<>();
        String displayColumn = languageColumn("ctrl_language", baseLanguage);
        // One pass over all languages maps upper-case names to ids and to display names in the
        // base language; a null display name falls back to the name itself.
        Cursor header = database.rawQuery("select key_type_id, key_type_name, [" + displayColumn + "] from ctrl_language", null);
        try {
            while (header.moveToNext()) {
                ids.put(header.getString(1).toUpperCase(Locale.ENGLISH), header.getInt(0));
                displayNames.put(header.getString(1).toUpperCase(Locale.ENGLISH),
                        header.getString(2) != null ? header.getString(2) : header.getString(1));
            }
        } finally {
            header.close();
        }
        HashSet<String> unverified = new HashSet<>();
        // Upper-cased so that membership matches the keys built from the column names.
        for (String name : LanguageLists.unverifiedLanguages) {
            unverified.add(name.toUpperCase(Locale.ENGLISH));
        }

        StringBuilder select = new StringBuilder("select m.key_id, m.new_word_status");
        for (String column : columns) {
            // Columns follow the header order, base first, so cursor index 2 + j is column j; a
            // language with no column reads the english column.
            select.append(", m.[").append(languageColumn("masterword", column)).append("]");
        }
        // The category is matched without case by lower-casing both sides; a null name binds the
        // empty string.
        select.append(" from masterword m join category c on c.cat_id = m.cat_id where lower(c.english) = ? order by m.key_id");
        ArrayList<WordCard[]> rows = new ArrayList<>();
        WordCard[] headerRow = new WordCard[columns.size()];
        for (int j = 0; j < columns.size(); j++) {
            String key = columns.get(j) != null ? columns.get(j).toUpperCase(Locale.ENGLISH) : "";
            WordCard card = new WordCard();
            card.word = columns.get(j);
            // A header card holds the language in word, its display name in category and its id in
            // languageId; a name that is not in ctrl_language keeps its raw name and gets id 0.
            card.category = displayNames.containsKey(key) ? displayNames.get(key) : columns.get(j);
            card.languageId = ids.containsKey(key) ? ids.get(key) : 0;
            headerRow[j] = card;
        }
        rows.add(headerRow);
        rows.addAll(list(database, select.toString(), args(categoryEnglish != null ? categoryEnglish.toLowerCase(Locale.ENGLISH) : ""), cursor -> {
            WordCard[] row = new WordCard[columns.size()];
            // Index 2 is the base column, so its title is the word carried by every card of the
            // row.
            String baseWord = String.valueOf(cellPart(cursor.getString(2), 0));
            for (int j = 0; j < columns.size(); j++) {
                String cell = cursor.getString(2 + j);
                WordCard card = new WordCard(cursor.getInt(0));
                card.word = baseWord;
                card.category = headerRow[j].category;
                card.languageId = headerRow[j].languageId;
                // A missing cell or part becomes the text "null" rather than null.
                card.meaning = cell != null ? String.valueOf(cellPart(cell, 0)) : "null";
                card.phonetic = cell != null ? String.valueOf(cellPart(cell, 1)) : "null";
                String audio = cellPart(cell, 2);
                // An empty audio part is also turned into "null".
                card.pronunciation = audio != null && audio.length() > 0 ? audio : "null";
                String key = columns.get(j) != null ? columns.get(j).toUpperCase(Locale.ENGLISH) : "";
                // position 1 marks a new word (new_word_status 1) only in columns of unverified
                // languages; every other cell gets 0.
                card.position = unverified.contains(key) && cursor.getInt(1) == 1 ? 1 : 0;
                row[j] = card;
            }
            return row;
        }));
        return rows.toArray(new WordCard[0][]);
    }

    /**
     * Questions of the audio games from the categories in categoryList (a SQL list of quoted
     * upper-case English names), word ids between lower and upper when upper > 0: word = the
     * target word, audioFile = its audio file, wordId = word id.
     */
    public ArrayList<WrongWordsReport> getAudioGameQuestions(int lower, int upper, Context context, int count,
                                                            StringBuffer categoryList) {
        String target = languageColumn("masterword", AppUtils.secondaryLanguage);
        // Only rows that have a target cell are read; the category filter and the id range are
        // added after this base.
        StringBuilder sql = new StringBuilder("select m.set_id, m.[" + target + "] from masterword m"
                + " join category c on c.cat_id = m.cat_id where m.[" + target + "] is not null");
        ArrayList<String> args = new ArrayList<>();
        if (categoryList != null && categoryList.length() > 0) {
            // The list is inserted as SQL text exactly as given, for example 'ANIMALS','FOOD', and
            // compared with the upper-cased English name.
            sql.append(" and upper(c.english) in (").append(categoryList).append(")");
        }
        // An upper of 0 or less means no id range, and lower is then ignored.
        if (upper > 0) {
            sql.append(" and m.set_id between ? and ?");
            args.add(String.valueOf(lower));
            args.add(String.valueOf(upper));
        }
        // count is added last so the arguments match the order of the placeholders.
        sql.append(" order by random() limit ?");
        args.add(String.valueOf(count));
        ArrayList<WrongWordsReport> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                String audio = cellPart(cursor.getString(1), 2);
                // Words with no audio part are dropped after the limit is applied, so fewer than
                // count questions can come back.
                if (audio == null || audio.length() == 0) {
                    continue;
                }
                WrongWordsReport question = new WrongWordsReport();
                question.wordId = cursor.getInt(0);
                question.word = cellPart(cursor.getString(1), 0);
                question.audioFile = audio;
                result.add(question);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Wrong answers beside the right one on the audio games' four option buttons. */
    public static final int WRONG_OPTION_COUNT = 3;

    /**
     * Distinct random target words other than the word wordId (ids between lower and upper when
     * upper > 0): the wrong answers of that word's question.
     */
    public ArrayList<String> getWrongOptions(int lower, int upper, int wordId) {
        return wrongOptions(lower, upper, wordId, 0);
    }

    /** Distinct random audio file names of target words other than the word wordId: its wrong answers. */
    public ArrayList<String> getOptions(int wordId, Context context) {
        return wrongOptions(0, 0, wordId, 2);
    }

    /** WRONG_OPTION_COUNT distinct cell parts (part 0 title, 2 audio) of other words than wordId. */
    private ArrayList<String> wrongOptions(int lower, int upper, int wordId, int part) {
        String target = languageColumn("masterword", AppUtils.secondaryLanguage);
        // The right answer's part from the same column; an id with no row gives null, which
        // excludes nothing.
        String answer = cellPart(string("select [" + target + "] from masterword where set_id = ?", args(wordId)), part);
        ArrayList<String> result = new ArrayList<>();
        // Every other word comes back in random order, and the check below takes the first
        // WRONG_OPTION_COUNT distinct parts it meets.
        for (String cell : strings("select [" + target + "] from masterword where [" + target + "] is not null and set_id <> ?"
                + (upper > 0 ? " and set_id between ? and ?" : "") + " order by random()",
                upper > 0 ? args(wordId, lower, upper) : args(wordId))) {
            String option = cellPart(cell, part);
            // The comparison with the answer ignores case but the duplicate check does not: with
            // answer Chat, chat is rejected, while Chien and chien can both be taken.
            if (option != null && option.length() > 0 && !option.equalsIgnoreCase(answer) && !result.contains(option)
                    && result.size() < WRONG_OPTION_COUNT) {
                result.add(option);
            }
        }
        return result;
    }

    /** Sets one column of one row (key_id) of a table. */
    public void updateColumn(String table, String entityId, String column, String value) {
        ContentValues values = new ContentValues();
        // The column and table names are quoted with double quotes before use.
        values.put(quote(column), value);
        database.update(quote(table), values, "key_id = ?", new String[]{entityId});
        // The cached column list for the table is dropped, so the next columns call reads it
        // again.
        columnCache.remove(table);
    }

    /** The audio file names held in the language cells of one row (key_id) of a table. */
    public ArrayList<String> getAudioFileNames(String table, String entityId) {
        ArrayList<String> result = new ArrayList<>();
        return first(database, "select * from " + quote(table) + " where key_id = ?", new String[]{entityId}, cursor -> {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Only text cells that contain '|' are looked at, so plain text columns without
                // that separator are skipped.
                if (cursor.getType(i) != Cursor.FIELD_TYPE_STRING) {
                    continue;
                }
                String cell = cursor.getString(i);
                if (cell != null && cell.indexOf('|') >= 0) {
                    String audio = cellPart(cell, 2);
                    if (audio != null && audio.length() > 0) {
                        result.add(audio);
                    }
                }
            }
            return result;
        }, result);
    }
}
