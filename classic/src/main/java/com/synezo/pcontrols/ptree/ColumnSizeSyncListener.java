/*
 * After each column resize, the header's layout, redraw and immediate update run only when the
 * header is visible, and the tree's own layout update always runs last.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * This listener synchronizes the width hint of a header cell with its tree column.
 *
 */
class ColumnSizeSyncListener implements ControlListener {
    final PTree owner;
    private final GridData gridData;
    private final TreeColumn column;

    ColumnSizeSyncListener(PTree owner, GridData gridData, TreeColumn column) {
        super();
        this.owner = owner;
        this.gridData = gridData;
        this.column = column;
    }

    @Override
    public void controlResized(ControlEvent e) {
        // The hint must change before layout() so that the header cell takes the new width.
        gridData.widthHint = column.getWidth();
        if (owner.isHeaderVisible()) {
            PTree.getHeaderComposite(owner).layout();
            PTree.getHeaderComposite(owner).redraw();
            PTree.getHeaderComposite(owner).update();
        }
        owner.updateLayout();
    }

    @Override
    public void controlMoved(ControlEvent e) {
    }
}
