package app.wordlist;

/**
 * Each constructor fills a different set of fields; any field it skips stays null or 0.
 */
public class LevelInfo {
    public int number;
    public String name;
    public String title;
    public String description;
    public int status;
    public boolean active;
    public String url;
    public String extra;
    /** A language's id, code, name in the base language, and whether it is picked in a list. */
    public int id;
    public String code;
    public String translationName;
    public boolean selected;
    /** A header language's name (the potpourri table's columns). */
    public String language;

    public LevelInfo() {
    }

    public LevelInfo(int level, String levelName, String title, String description, String imagePath, String hint) {
        this.number = level;
        this.name = levelName;
        this.title = title;
        this.description = description;
        this.url = imagePath;
        this.extra = hint;
    }

    /**
     * Here url stays null, because the url argument goes into description and folder goes into
     * name.
     */
    public LevelInfo(int level, String folder, String name, String url) {
        this.number = level;
        this.name = folder;
        this.title = name;
        this.description = url;
    }
}
