/*
 * Handles an erase event by passing the event's item, graphics context, column index and selected
 * flag to PTree.paintCell.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Lets the tree paint the cell of the event's item.
 */
class TreeEraseListener implements Listener {
    final PTree owner;

    TreeEraseListener(PTree owner) {
        super();
        this.owner = owner;
    }// end_constructor

    @Override
    public void handleEvent(Event pEvent) {
        TreeItem item = (TreeItem) pEvent.item;
        GC gc = pEvent.gc;
        // The selected flag comes from the event's detail bits, and index is the column being
        // erased.
        boolean isSelected = (pEvent.detail & SWT.SELECTED) != 0;
        PTree.paintCell(owner, item, gc, isSelected, pEvent.index);
    }// end_handleEvent
}// end_class
