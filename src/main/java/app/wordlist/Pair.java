/*
 * Holds one string key and its string value, both public and mutable.
 */
package app.wordlist;

public class Pair {
    public String key, value;

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
