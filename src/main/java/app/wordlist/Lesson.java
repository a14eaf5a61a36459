/*
 * Groups a titled lesson with a count and lists of hints, questions and answers, all null until
 * assigned.
 */
package app.wordlist;

import java.util.ArrayList;

public class Lesson {
    public String title;
    public int count;
    public ArrayList<Hint> hints;
    public ArrayList<Hint> questions;
    public ArrayList<Hint> answers;
}
