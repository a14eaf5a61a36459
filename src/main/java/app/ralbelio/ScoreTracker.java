/*
 * Keeps a running float score for one round: addScore adds POINTS_PER_QUESTION divided by the
 * attempts (10 for one, 5 for two, about 3.33 for three), and getScore reads the total.
 */
package app.ralbelio;

/**
 * Score of one game round. Each answered question adds points that shrink with the number of
 * attempts it took: ten for a first-try answer, five for the second try, and so on.
 */
public class ScoreTracker {

    public static final float POINTS_PER_QUESTION = 10f;

    public float score = 0;

    public ScoreTracker() {
    }

    /**
     * Adds the points of one answered question; attempts counts the answer itself, so it is at
     * least 1.
     */
    public void addScore(int attempts) {
        // Zero or negative attempts count as one, so the division never divides by zero or goes
        // negative.
        if (attempts < 1) {
            attempts = 1;
        }
        score += POINTS_PER_QUESTION / attempts;
    }

    public float getScore() {
        return score;
    }
}
