/*
 * Adds a new empty field row to a RequirementFieldsDialog2 on mouse release, grows its scroll pane
 * to fit, then focuses the new row and scrolls to the bottom.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.ptext.PText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;

class ExpandTextMouseListener implements MouseListener {
    final RequirementFieldsDialog2 owner;

    ExpandTextMouseListener(RequirementFieldsDialog2 owner) {
        this.owner = owner;
    }

    public void mouseDoubleClick(MouseEvent event) {
    }

    public void mouseDown(MouseEvent event) {
    }

    public void mouseUp(MouseEvent event) {
        // The row is added first so that the container's computed height includes it. That height
        // is capped at 298 pixels, so a container 400 pixels high gives 298 and one 120 pixels
        // high gives 120.
        PText prev = RequirementFieldsDialog2.addFieldRowFor(owner, ""); //$NON-NLS-1$
        ((GridData)owner.scrollPane.getLayoutData()).heightHint = Math.min(
                        298,
                        RequirementFieldsDialog2.getFieldsContainer(owner).computeSize(SWT.DEFAULT,
                                        SWT.DEFAULT).y);
        // Both layouts pass true, true, so cached sizes in the content and in its parent are
        // recomputed with the new row.
        owner.scrollPane.getContent().layout(true, true);
        owner.scrollPane.getParent().layout(true, true);
        prev.setFocus();
        // Scroll to bottom
        owner.scrollPane.getVerticalScrollBar().setScrollPosition(
                        (float)owner.scrollPane.getVerticalScrollBar().getMaxScroll());
    }
}
