package app.wordlist;

public class WordCard {
    public int position;
    public int score;
    public String word, meaning, example, pronunciation, notes, category, language;
    public Boolean learned;
    public int correctCount, wrongCount, streak;

    /**
     * Only this constructor fills the text fields with empty strings; the others leave them null.
     */
    public WordCard() {
        learned = false;
        score = 0;
        word = "";
        meaning = "";
        example = "";
        pronunciation = "";
        notes = "";
    }

    public WordCard(int score) {
        learned = false;
        this.score = score;
    }

    /**
     * meaning is stored in word, and in the three-argument form example goes into category.
     */
    public WordCard(int score, String meaning) {
        learned = false;
        this.score = score;
        this.word = meaning;
    }

    public WordCard(int score, String meaning, String example) {
        learned = false;
        this.score = score;
        this.word = meaning;
        this.category = example;
    }

    public String getWord() {
        return word;
    }
}
