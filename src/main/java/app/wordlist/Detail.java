package app.wordlist;

public class Detail {
    public String label1, label2, label3, label4;

    /**
     * All four labels start null, and callers fill them directly.
     */
    public Detail() {
    }
}
