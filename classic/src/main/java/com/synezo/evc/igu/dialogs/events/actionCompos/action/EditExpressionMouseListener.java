/*
 * Opens the expression editor for the owner's selected data when the rendered expression labels
 * are double-clicked. The result is written back into this expression area.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.action;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EditExpressionMouseListener implements MouseListener {

    final BusinessObjectActionComposite owner;

    private final PComposite composite;

    EditExpressionMouseListener(BusinessObjectActionComposite actionComposite, PComposite wrappingComposite) {
        owner = actionComposite;
        composite = wrappingComposite;
    }

    public void mouseDoubleClick(MouseEvent e) {
        // Only a double click with mouse button 1 starts editing; other buttons and single clicks
        // do nothing.
        if (e.button == 1) {
            BusinessObjectActionComposite.editDataOf(owner, BusinessObjectActionComposite.getSelectedData(owner), composite);
        }
    }

    public void mouseDown(MouseEvent e) {
    }

    public void mouseUp(MouseEvent e) {
    }

}
