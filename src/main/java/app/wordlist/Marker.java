package app.wordlist;

/**
 * A cross-promotion entry of the drawer: the store link its item opens.
 */
public class Marker {
    public String link;

    public Marker() {
    }
}
