/*
 * Holds an indexed text with a detail string; the constructor leaves rank at 0 and tag null.
 */
package app.wordlist;

public class Entry {
    public int index;
    public int rank;
    public String tag;
    public String text;
    public String detail;

    public Entry(int index, String text, String detail) {
        this.index = index;
        this.text = text;
        this.detail = detail;
    }
}
