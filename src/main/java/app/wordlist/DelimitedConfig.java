/*
 * Holds the comment marker and field separator for delimited text, along with one record's column
 * values; each named field stands for one column.
 */
package app.wordlist;

public class DelimitedConfig {
    public String prefix, commentMarker, separator;
    public int wordSetId;
    public String tableName, slot1, userName, appId, appName, dateTime, word, slot7, categoryName, phonetic, audioFileName, rendering, usage, root, similarWords, oppositeWords, baseLanguageName, targetLanguageName, audioLocalPath;

    /**
     * The record fields start as "NA", not null, while tableName stays null and wordSetId stays 0.
     */
    public DelimitedConfig() {
        prefix = "";
        commentMarker = "#";
        // The defaults are a pipe separator and a # comment marker. Callers can overwrite either
        // one, since all fields are public.
        separator = "|";
        slot1 = "NA";
        userName = "NA";
        appId = "NA";
        appName = "NA";
        dateTime = "NA";
        word = "NA";
        slot7 = "NA";
        categoryName = "NA";
        phonetic = "NA";
        audioFileName = "NA";
        rendering = "NA";
        usage = "NA";
        root = "NA";
        similarWords = "NA";
        oppositeWords = "NA";
        baseLanguageName = "NA";
        targetLanguageName = "NA";
        audioLocalPath = "NA";
    }
}
