/*
 * Mouse listener for a grid cell's handler icon. On press it opens the cell's canvas when that
 * canvas is not current and is a Screen or the edition is not restricted. It then fires
 * "p_select_item" on the model and consumes the event; release and double click do nothing.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class SelectPartListener implements MouseListener {

    final GridCellEditPart editPart;

    SelectPartListener(GridCellEditPart editPart) {
        this.editPart = editPart;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // Same rule as CommentClickListener, written without the double negation.
        if (!((GraphicalLook)editPart.getModel()).getCanvasObject().equals(EditorManager.getCurrentCanvas()) &&
        (((GraphicalLook)editPart.getModel()).getCanvasObject() instanceof Screen || !Application.edition.isRestricted())) {
            EditorManager.openCanvas(((GraphicalLook)editPart.getModel()).getCanvasObject());
        }

        ((AbstractCommentableModel)editPart.getModel()).firePropertyChange("p_select_item", null, null);
        // Marks the press as handled so it is not processed further.
        me.consume();
    }

    @Override
    public void mouseReleased(MouseEvent me) {

    }

    @Override
    public void mouseDoubleClicked(MouseEvent me) {

    }
}
