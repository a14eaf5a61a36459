/*
 * Holds two static arrays of names that start empty and are replaced whole by the setters. Readers
 * see empty arrays until the setters have run.
 */
package app.language;

import java.util.ArrayList;

/**
 * Language name lists read by the screens. They are filled from the ctrl_language table of the
 * content database ({@code DatabaseHelper.loadLanguageLists()}) when the language data is loaded.
 */
public class LanguageLists {

    // Languages whose content (audio) is not verified: words with position 1 have no recording.
    public static String[] unverifiedLanguages = new String[0];

    // Languages with the limited category list in the audio games.
    public static String[] legacyLanguages = new String[0];

    public static void setUnverifiedLanguages(ArrayList<String> names) {
        // toArray copies the list, so later changes to names do not reach the array.
        unverifiedLanguages = names.toArray(new String[0]);
    }

    public static void setLegacyLanguages(ArrayList<String> names) {
        legacyLanguages = names.toArray(new String[0]);
    }
}
