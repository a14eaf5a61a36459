/*
 * Holds per-word favourite and status values, with empty-string defaults. setFavourite unboxes its
 * Boolean, so passing null throws a NullPointerException.
 */
package app.wordlist;

public class Flags {

    public boolean favourite = false;
    public int newWordStatus = 0;
    public String rendering = "";
    public String phonetic = "";
    public String audioFile = "";

    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }
}
