/*
 * Handles a mouse press on an element's figure by opening the element's canvas when a different
 * one is current, firing "p_select_item" on its model so listeners select it, and consuming the
 * event. Release and double-click do nothing.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Mouse listener that selects the item of an edit part
 */

class SelectItemMouseListener implements MouseListener {

    final TabbedBoxEditPart editPart;

    SelectItemMouseListener(TabbedBoxEditPart editPart) {
        this.editPart = editPart;
    }

    @Override
    public void mousePressed(MouseEvent me) {

        // A Screen canvas is always opened; any other canvas is opened only when the edition is
        // not restricted, while the select event fires either way.
        if (!((GraphicalLook) editPart.getModel()).getCanvasObject().equals(EditorManager.getCurrentCanvas())) {
            // Only screens are opened while the editor mode is restricted
            if (((GraphicalLook) editPart.getModel()).getCanvasObject() instanceof Screen || !Application.edition.isRestricted()) {
                EditorManager.openCanvas(((GraphicalLook) editPart.getModel()).getCanvasObject());
            }
        }
        ((AbstractCommentableModel) editPart.getModel()).firePropertyChange("p_select_item", null, null);

        me.consume();
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        //Nothing to do
    }

    @Override
    public void mouseDoubleClicked(MouseEvent me) {
        //Nothing to do
    }
}
