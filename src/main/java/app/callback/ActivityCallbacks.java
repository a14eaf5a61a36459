/*
 * Callbacks a screen offers to its lists; both return Void, so implementations can only return
 * null.
 */
package app.callback;

/**
 * Implemented by screens whose lists report back to them (the potpourri language picker's
 * adapter calls setAllChecked as rows are ticked).
 */
public interface ActivityCallbacks {
    Void onDataReady();

    Void setAllChecked(boolean isChecked);
}
