/*
 * Holds a hint or question entry. Each constructor fills a different subset of fields and leaves
 * the rest at 0 or null.
 */
package app.wordlist;

public class Hint {
    public int level, score;
    public String text, answer, hintText, explanation;

    public Hint() {
    }

    public Hint(int score, String message) {
        this.level = score;
        this.text = message;
    }

    public Hint(String content) {
        this.text = content;
    }

    public Hint(String answer, String hintText, int score, String explanation) {
        this.answer = answer;
        this.hintText = hintText;
        this.score = score;
        this.explanation = explanation;
    }
}
