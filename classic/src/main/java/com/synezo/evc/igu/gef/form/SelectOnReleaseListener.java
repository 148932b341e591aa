/*
 * Mouse listener tied to one TabbedBoxEditPart. It consumes presses and ignores double clicks. On
 * a button-1 release it repositions the box's tabs for the primary-selected state and then selects
 * the edit part in the root viewer.
 */
package com.synezo.evc.igu.gef.form;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.EditPart;

class SelectOnReleaseListener implements MouseListener{
    

    final TabbedBoxEditPart tabbedBoxEditPart;
    SelectOnReleaseListener(TabbedBoxEditPart tabbedBoxEditPart) {
        this.tabbedBoxEditPart = tabbedBoxEditPart;
    }
    
    @Override
    public void mouseDoubleClicked(MouseEvent me) {}

    @Override
    public void mousePressed(MouseEvent me) {
        // Consuming the press keeps other press handlers from acting on it.
        me.consume();
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        if (me.button == 1){
            // Tabs are positioned before the viewer selection changes.
            TabbedBoxEditPart.positionTabsOf(tabbedBoxEditPart, true, EditPart.SELECTED_PRIMARY);
            tabbedBoxEditPart.getRoot().getViewer().select(tabbedBoxEditPart);

        }
    }
};
