/*
 * Handles mouse presses only while the selection tool is active for the host. The press opens the
 * canvas that owns the host's look when it differs from the current one; in the web edition this
 * happens only when that canvas is a Screen. It then fires "p_select_item" on the host model and
 * consumes the event.
 */
package com.synezo.evc.igu.gef.generalUtilities.abstractModel;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class SelectMouseListener implements MouseListener {

    final FormEditPart host;

    SelectMouseListener(FormEditPart host) {
        this.host = host;
    }

    @Override
    public void mousePressed(MouseEvent event) {

        // The host's model must be both a GraphicalLook and an AbstractCommentableModel for the
        // casts below.
        if (FormEditPart.isSelectionToolActiveFor(host)) {

            // set the focus in the canvas that this element is
            if (!((GraphicalLook) host.getModel()).getCanvasObject().equals(EditorManager.getCurrentCanvas())) {
                // Screens and custom components are the same in WEB and DEMO
                if (((GraphicalLook) host.getModel()).getCanvasObject() instanceof Screen ||
                        !Application.edition.isWeb()) {
                    EditorManager.openCanvas(((GraphicalLook) host.getModel()).getCanvasObject());
                }
            }

            // Float the palettes
            ((AbstractCommentableModel) host.getModel()).firePropertyChange(
                    "p_select_item", null, null);

            event.consume();
        }
    }

    @Override
    public void mouseDoubleClicked(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

}
