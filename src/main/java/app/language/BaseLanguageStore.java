/*
 * Keeps a map from upper-case language name to a ticked flag, backed by a private preferences
 * file. load replaces the map with what the file holds. addBaseLanguage and isLanguageChecked work
 * on the map only, and save rewrites the whole file from it, so changes are lost unless save
 * follows them.
 */
package app.language;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The languages shown in the potpourri table, by upper-case name, each ticked or not. Kept in the
 * preferences file "to_check_record_of_base_languages".
 */
public class BaseLanguageStore {

    public static final String PREFS_NAME = "to_check_record_of_base_languages";

    public Context context;
    public HashMap<String, Boolean> baseChecked = new HashMap<>();

    public BaseLanguageStore(Context context) {
        this.context = context;
    }

    public void load(Context context) {
        this.context = context;
        baseChecked = new HashMap<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Any stored value other than Boolean true, including a value of another type, loads
            // as unticked.
            baseChecked.put(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
    }

    /** Adds a language (ticked) if it is not there yet. */
    public void addBaseLanguage(String name) {
        if (name == null) {
            return;
        }
        // Upper-casing with the English locale keeps keys the same on every device locale, so
        // "polish" and "Polish" both become POLISH.
        String key = name.toUpperCase(Locale.ENGLISH);
        // An existing entry keeps its tick, so adding again a language the user unticked leaves it
        // unticked.
        if (!baseChecked.containsKey(key)) {
            baseChecked.put(key, Boolean.TRUE);
        }
    }

    public Boolean isLanguageChecked(String upperName) {
        Boolean checked = upperName != null ? baseChecked.get(upperName.toUpperCase(Locale.ENGLISH)) : null;
        // Unknown names and null report unticked rather than null.
        return checked != null ? checked : Boolean.FALSE;
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Clearing first drops keys no longer in the map, and commit writes before returning.
        editor.clear();
        for (Map.Entry<String, Boolean> entry : baseChecked.entrySet()) {
            editor.putBoolean(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
        editor.commit();
    }
}
