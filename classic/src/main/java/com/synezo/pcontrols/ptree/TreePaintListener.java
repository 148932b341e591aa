/*
 * On each paint of the owning tree, draws the row backgrounds, then a selection indicator when row
 * highlighting is on. Column separators are drawn only while a drop item exists and is not
 * disposed.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class TreePaintListener implements PaintListener {
    final PTree owner;

    TreePaintListener(PTree owner) {
        this.owner = owner;
    }// end_constructor

    @Override
    public void paintControl(PaintEvent e) {
        
        PTree.paintRowBackgrounds(owner, e.gc);
        if (owner.isHighlightRows()) {
            PTree.paintSelectionIndicator(owner, e.gc);
        }// end_if

        if (PTree.getDropItem(owner) != null && !PTree.getDropItem(owner).isDisposed()) {
            PTree.paintColumnSeparators(owner, e.gc);
        }// end_if
    }// end_method
}// end_class
