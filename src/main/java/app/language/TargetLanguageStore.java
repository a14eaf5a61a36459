/*
 * Keeps the offered target languages as a TreeMap from upper-case key to stored name, so iteration
 * follows key order. load fills it from a private preferences file. setLanguages and
 * removeLanguage change only memory, and close rewrites the file from the map. Lookups upper-case
 * their argument, so any casing finds a name.
 */
package app.language;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The target languages on offer for the chosen base language, kept by upper-case name in the
 * preferences file "to_check_record_of_target_languages" (key = upper-case name, value = the name).
 */
public class TargetLanguageStore {

    public static final String PREFS_NAME = "to_check_record_of_target_languages";

    public Context context;
    public TreeMap<String, String> languages = new TreeMap<>();

    public TargetLanguageStore(Context context) {
        this.context = context;
    }

    /** Reads the stored languages. */
    public void load(Context context) {
        this.context = context;
        languages.clear();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            // A stored value that is not a String falls back to its own key, so every loaded entry
            // has a non-null name.
            languages.put(entry.getKey(), value instanceof String ? (String) value : entry.getKey());
        }
    }

    /** Replaces the languages (not yet written; {@link #close(Context)} writes them). */
    public void setLanguages(ArrayList<String> names) {
        languages.clear();
        if (names != null) {
            for (String name : names) {
                // Names that differ only in case share one key, and the later name in the list
                // wins; "german" then "German" stores German.
                languages.put(name.toUpperCase(Locale.ENGLISH), name);
            }
        }
    }

    public void removeLanguage(String name) {
        if (name != null) {
            languages.remove(name.toUpperCase(Locale.ENGLISH));
        }
    }

    /** Writes the languages back to the preferences. */
    public void close(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Clearing first removes keys dropped from the map, and commit writes before returning.
        editor.clear();
        for (Map.Entry<String, String> entry : languages.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public int count() {
        return languages.size();
    }

    /** The stored name for an upper-case name, or null. */
    public String findLanguage(String upperName) {
        return upperName != null ? languages.get(upperName.toUpperCase(Locale.ENGLISH)) : null;
    }

    public boolean contains(String upperName) {
        return findLanguage(upperName) != null;
    }
}
