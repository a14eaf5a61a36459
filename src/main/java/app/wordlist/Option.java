package app.wordlist;

public class Option {
    public int order;
    public String kind;
    public String label;
    public String value;
    public String hint;
    public String table;

    /**
     * title is stored as kind, description as hint and the hint argument as table; index is not kept.
     */
    public Option(int order, int index, String title, String label, String value, String hint, String description) {
        this.order = order;
        this.label = label;
        this.value = value;
        this.kind = title;
        this.hint = description;
        this.table = hint;
    }
}
