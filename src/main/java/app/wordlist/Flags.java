package app.wordlist;

public class Flags {

    public boolean enabled = false;
    public int position = 0;
    public String title = "";
    public String subtitle = "";
    public String summary = "";

    /**
     * A null argument throws when it is unboxed into the primitive field.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
