/*
 * Runnable posted by turbo play for a row header with no audio; it works only on the controller's
 * public state.
 */
package app.turbo.play;

/**
 * Skips a row header that has no recording: unmarks it, counts the repeat as done and plays on.
 */
public class RowHeaderSkipTask implements Runnable {

    public final RalbeLioController controller;

    public RowHeaderSkipTask(RalbeLioController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // isRed comes from the word text "null", so unmarking keeps the red style of a header
        // without a translation.
        controller.tableHost.highlightSelectedCell(false, controller.currentRow,
                controller.currentItem.word.equalsIgnoreCase("null"));
        // repeatIndex advances, not the column, before playCurrentItem, so the header is not
        // retried forever.
        controller.repeatIndex++;
        controller.playCurrentItem();
    }
}
