package com.synezo.pcontrols.ptable;

/**
 * Sortable table of folder-like rows. In compact mode it carries the "compact" style class, which
 * the style sheets use for tighter rows.
 */
public class FolderTable<T> extends SortableTable<T> {

    private static final String ID = "PFolderTable";
    private static final String COMPACT = "compact";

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
}
