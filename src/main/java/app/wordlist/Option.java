/*
 * Records one contribution: its id, category, post text, timestamp string, audio path and source
 * table name.
 */
package app.wordlist;

public class Option {
    public int contributionId;
    public String category;
    public String postDetails;
    public String timestamp;
    public String audioPath;
    public String tableName;

    /**
     * entityId is not kept.
     */
    public Option(int contributionId, int entityId, String category, String postDetails, String timestamp, String tableName, String audioPath) {
        this.contributionId = contributionId;
        this.postDetails = postDetails;
        this.timestamp = timestamp;
        this.category = category;
        this.audioPath = audioPath;
        this.tableName = tableName;
    }
}
