/*
 * Implemented by the table screen and called by the turbo skip tasks; passing highlight false
 * unmarks a cell.
 */
package app.table;

/**
 * The word table that turbo play drives: marks and unmarks the cell being played. Rows and
 * columns are 1-based matrix indices; isRed draws a cell that has no translation.
 */
public interface TableHost {

    void highlightSelectedCell(boolean highlight, int row, boolean isRed);

    void highlightMatrixCell(boolean highlight, int row, int column, boolean isRed);
}
