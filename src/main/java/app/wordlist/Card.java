/*
 * Holds one numbered text item with an optional level and language names, plus display flags. The
 * five constructors differ only in which optional fields they fill.
 */
package app.wordlist;

public class Card {
    public int number, level;
    /**
     * These boxed Boolean flags never start null, because every constructor sets visible to true
     * and selected to false.
     */
    public Boolean visible, selected;
    public String text, englishName, translationName;

    /**
     * When no level is passed, as here and in the third and fifth constructors, level stays 0.
     * englishName and translationName stay null unless passed.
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

    public Card(int number, String text, String englishName) {
        selected = false;
        visible = true;
        this.number = number;
        this.text = text;
        this.englishName = englishName;
    }

    public Card(int number, String text, String englishName, int level) {
        selected = false;
        visible = true;
        this.number = number;
        this.text = text;
        this.englishName = englishName;
        this.level = level;
    }

    public Card(int number, String text, String englishName, String translationName) {
        selected = false;
        visible = true;
        this.number = number;
        this.text = text;
        this.englishName = englishName;
        this.translationName = translationName;
    }
}
