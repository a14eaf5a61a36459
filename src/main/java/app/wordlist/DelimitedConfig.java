package app.wordlist;

/**
 * Settings for reading delimited lines, where "#" marks a comment and "|" separates fields.
 */
public class DelimitedConfig {
    public String prefix, commentMarker, separator;
    public int depth;
    public String title, slot1, slot2, slot3, slot4, slot5, slot6, slot7, slot8, slot9, slot10, slot11, slot12, slot13, slot14, slot15, slot16, slot17, slot18;

    /**
     * Every slot starts as "NA", not null, while title stays null and depth stays 0.
     */
    public DelimitedConfig() {
        prefix = "";
        commentMarker = "#";
        separator = "|";
        slot1 = "NA";
        slot2 = "NA";
        slot3 = "NA";
        slot4 = "NA";
        slot5 = "NA";
        slot6 = "NA";
        slot7 = "NA";
        slot8 = "NA";
        slot9 = "NA";
        slot10 = "NA";
        slot11 = "NA";
        slot12 = "NA";
        slot13 = "NA";
        slot14 = "NA";
        slot15 = "NA";
        slot16 = "NA";
        slot17 = "NA";
        slot18 = "NA";
    }
}
