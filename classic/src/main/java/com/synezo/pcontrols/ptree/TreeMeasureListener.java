package com.synezo.pcontrols.ptree;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PlatformUtils;

/**
 * Sets the height of measured items and, when a refresh is pending, updates the width of the first column.
 */
class TreeMeasureListener implements Listener {
    final PTree owner;

    TreeMeasureListener(PTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event pEvent) {
        // Outside Windows, rows are one pixel shorter than the row height. E.g. 24 gives 23.
        pEvent.height = PTree.getRowHeight(owner) - (PlatformUtils.isNotWindows() ? 1 : 0);
        // The layout-pending flag stops re-entry. Measure events raised during the refresh must
        // not start another one. Redraw stays off while widths and layout change.
        if (PTree.isRefreshPending(owner) && !PTree.isLayoutPending(owner)) {
            PTree.setLayoutPending(owner, true);
            PTree.setRefreshPending(owner, false);
            owner.setRedraw(false);
            owner.updateFirstColumnWidth();
            owner.updateLayout();
            owner.setRedraw(true);

            PTree.setLayoutPending(owner, false);

            if (GefUtilities.macPlatform) {
                // On Mac the tree is redrawn explicitly after the refresh.
                PTree.getTree(owner).redraw();
            }
        }// end_if

        // A pending traverse turns into a refresh that runs on a later measure event, and the
        // traverse flag is consumed.
        if (PTree.isTraverseEnabled(owner)) {
            PTree.setRefreshPending(owner, true);
            PTree.setTraverseEnabled(owner, false);
        }// end_if
    }// end_handleEvent

}// end_class
