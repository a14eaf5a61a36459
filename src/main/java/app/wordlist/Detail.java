package app.wordlist;

public class Detail {
    public String entityId, entityTableName, columnName, value;

    /**
     * All four fields start null, and callers fill them directly.
     */
    public Detail() {
    }
}
