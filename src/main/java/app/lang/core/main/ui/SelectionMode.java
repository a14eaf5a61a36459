/*
 * Do-nothing dismiss listener for the word table's picker, kept as a single shared instance
 * because it holds no state.
 */
package app.lang.core.main.ui;

import app.core.lang.popup.ItemAdapter;

/**
 * Dismiss listener of the word table's delay picker: closing the picker without a choice
 * changes nothing.
 */
public class SelectionMode implements ItemAdapter.DismissListener {

    /**
     * Stateless, so one instance serves every picker.
     */
    public static final SelectionMode INSTANCE = new SelectionMode();

    @Override
    public void onDismiss() {
    }
}
