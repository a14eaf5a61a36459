package app.wordlist;

/**
 * Carries no state, so instances differ only by identity.
 */
public class Marker {
    public Marker() {
    }
}
