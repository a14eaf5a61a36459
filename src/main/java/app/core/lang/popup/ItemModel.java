/*
 * Plain holder of an item's id and title, read by ItemAdapter to build a row and to report a tap.
 */
package app.core.lang.popup;

/**
 * One entry of the popup picker: the id handed to the select listener and the text shown.
 */
public class ItemModel {

    public int id;
    public String title;

    public ItemModel(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
