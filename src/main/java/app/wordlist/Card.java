package app.wordlist;

public class Card {
    public int number, level;
    /**
     * These are boxed, but every constructor sets both, so neither starts null.
     */
    public Boolean visible, selected;
    public String text, answer, note;

    /**
     * All constructors set visible true and selected false, and fields they do not take stay null
     * or 0.
     */
    public Card(int number, String text) {
        selected = false;
        visible = true;
        this.number = number;
        this.text = text;
    }

    public Card(int number, String text, int level) {
        selected = false;
        visible = true;
        this.number = number;
        this.text = text;
        this.level = level;
    }

    public Card(int number, String text, String meaning) {
        selected = false;
        visible = true;
        this.number = number;
        this.text = text;
        this.answer = meaning;
    }

    public Card(int number, String text, String meaning, int level) {
        selected = false;
        visible = true;
        this.number = number;
        this.text = text;
        this.answer = meaning;
        this.level = level;
    }

    /**
     * extra is stored as note and meaning as answer.
     */
    public Card(int number, String text, String meaning, String extra) {
        selected = false;
        visible = true;
        this.number = number;
        this.text = text;
        this.answer = meaning;
        this.note = extra;
    }
}
