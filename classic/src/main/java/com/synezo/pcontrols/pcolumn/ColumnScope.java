package com.synezo.pcontrols.pcolumn;

/**
 * Represents the scope of the column, that is, to which items of the column
 * host the column is applied.
 */
public enum ColumnScope {
    ALL, // The column will be applied to all items of the column host

    /**
     * Checked against the current selection on every paint and mouse hit.
     */
    SELECTED // The column will be applied only to the selected items of the
    // column host.
}
