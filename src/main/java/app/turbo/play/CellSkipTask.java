/*
 * Runnable posted by turbo play for a data cell with no audio. It works only on the controller's
 * public state.
 */
package app.turbo.play;

/**
 * Skips a data cell that has no recording: unmarks it, moves to the next column and plays on.
 */
public class CellSkipTask implements Runnable {

    public final RalbeLioController controller;

    public CellSkipTask(RalbeLioController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // isRed comes from the meaning text "null", so unmarking keeps the red style of a cell
        // without a translation.
        controller.tableHost.highlightMatrixCell(false, controller.currentRow, controller.currentColumn,
                controller.items[controller.currentRow][controller.currentColumn].meaning.equalsIgnoreCase("null"));
        // The column advances before playCurrentItem, so the next cell plays instead of the same
        // one again.
        controller.currentColumn++;
        controller.playCurrentItem();
    }
}
