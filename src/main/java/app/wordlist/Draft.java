/*
 * Collects an email, a label and an answer, with a verified flag that starts false while the
 * strings start null.
 */
package app.wordlist;

public class Draft {
    public String email, label, answer;
    public Boolean verified = false;

    public Draft() {
    }
}
