/*
 * Holds one word's text, meaning, media and language data, with its learned flag and right and
 * wrong answer counts.
 */
package app.wordlist;

public class WordCard {
    public int position;
    public int wordId;
    public String word, meaning, phonetic, pronunciation, image, category, language;
    public Boolean learned;
    public int correctCount, wrongCount, languageId;

    /**
     * Only this constructor sets the text fields to empty strings. The others leave unset strings
     * null, so getWord can return null.
     */
    public WordCard() {
        learned = false;
        wordId = 0;
        word = "";
        meaning = "";
        phonetic = "";
        pronunciation = "";
        image = "";
    }

    public WordCard(int wordId) {
        learned = false;
        this.wordId = wordId;
    }

    public WordCard(int wordId, String word) {
        learned = false;
        this.wordId = wordId;
        this.word = word;
    }

    public WordCard(int wordId, String word, String category) {
        learned = false;
        this.wordId = wordId;
        this.word = word;
        this.category = category;
    }

    public String getWord() {
        return word;
    }
}
