package com.synezo.pcontrols.ptable;

/**
 * Sortable table of folder-like rows. In compact mode it carries the "compact" style class, which
 * the style sheets use for tighter rows.
 */
public class FolderTable<T> extends SortableTable<T> {

    private static final String ID = "PFolderTable";
    private static final String COMPACT = "compact";

    /** Whether rows may be dragged out of the table. */
    private boolean dragEnabled = true;
    /** The left indentation of a row's content per folder level, in pixels. */
    private int indentation;
    /** Whether rows are selected through a check box column. */
    private boolean checkboxSelection;
    /** The layout the owner picks for the table (its own numbering: 0 fields, 1 records). */
    private int tableMode;
    /** Whether the rows show their action buttons. */
    private boolean buttonsEnabled;

    public FolderTable() {
        super();
        this.getStyleClass().add(ID);
    }

    public void setCompactMode(boolean compact) {
        // Removing first keeps a single "compact" class however often this is called.
        getStyleClass().remove(COMPACT);
        if (compact) {
            getStyleClass().add(COMPACT);
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public int getIndentation() {
        return indentation;
    }

    public void setIndentation(int indentation) {
        this.indentation = indentation;
    }

    public boolean isCheckboxSelection() {
        return checkboxSelection;
    }

    public void setCheckboxSelection(boolean checkboxSelection) {
        this.checkboxSelection = checkboxSelection;
    }

    public int getTableMode() {
        return tableMode;
    }

    public void setTableMode(int tableMode) {
        this.tableMode = tableMode;
    }

    public boolean isButtonsEnabled() {
        return buttonsEnabled;
    }

    public void setButtonsEnabled(boolean buttonsEnabled) {
        this.buttonsEnabled = buttonsEnabled;
    }
}
