/*
 * Holds a word with its right and wrong word lists for reporting.
 */
package app.wordlist;

import java.util.ArrayList;

public class WrongWordsReport {
    public int wordId;
    public String code;
    public String word;
    public String note;
    public String audioFile;
    public ArrayList<String> rightWords;
    public ArrayList<String> wrongWords;

    public void setWrongWords(ArrayList<String> wrongWords) {
        // The size is read after the assignment, so a null list is stored first and then throws a
        // NullPointerException.
        this.wrongWords = wrongWords;
        System.out.println("Size of Wrong words:- " + wrongWords.size());
    }
}
