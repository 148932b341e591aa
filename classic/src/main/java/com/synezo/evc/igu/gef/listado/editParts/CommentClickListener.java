/*
 * Handles a press on a grid cell's legend icon. It picks one comment of the commentable and shows
 * the comments palette unless the edition is restricted. It then announces that comment through a
 * "comment_focus" change on the project and may open the cell's canvas. Finally it fires
 * "p_select_item" on the model and consumes the event. GridCellEditPart.decorateFigure installs
 * it; release and double click do nothing.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.CommentsPalette;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.util.Set;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class CommentClickListener implements MouseListener {

    final GridCellEditPart editPart;
    /**
     * May belong to the cell's canvas object rather than the cell, since decorateFigure swaps in
     * the canvas for canvas item groups.
     */
    private final ICommentable commentable;

    CommentClickListener(GridCellEditPart editPart, ICommentable commentable) {
        this.editPart = editPart;
        this.commentable = commentable;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        if (commentable.hasComments()) {
            Comment hotspot = null;
            // Each pass overwrites hotspot, so it ends holding the comment for the last key the
            // key set yields; the cast through raw Set lets the keys be read as Long.
            for (Long key : (Set<Long>) (Set) commentable.getComments().keySet()) {
                hotspot = commentable.getComments().get(key);
            }

            if (hotspot != null) {
                LayoutEditor layoutEditor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);

                // Restricted editions skip showing the palette but still fire the focus change
                // below.
                if (!Application.edition.isRestricted()) {
                    CommentsPalette commentsPalette = ((CommentsPalette) layoutEditor.getDoublePaletteComposite().getPaletteManager().getPalette("CommentsPalette"));
                    commentsPalette.show();
                }

                ((AbstractCommentableModel)editPart.getModel()).getProject().firePropertyChange("comment_focus", null, hotspot);
            }
        }

        // Opens the canvas only when it is not already current and it is either a Screen or the
        // edition is not restricted; the same rule as SelectPartListener, written with a double
        // negation.
        if (!((GraphicalLook)editPart.getModel()).getCanvasObject().equals(EditorManager.getCurrentCanvas()) &&
                !(!(((GraphicalLook)editPart.getModel()).getCanvasObject() instanceof Screen) && Application.edition.isRestricted())) {
            EditorManager.openCanvas(((GraphicalLook)editPart.getModel()).getCanvasObject());
        }

        ((AbstractCommentableModel)editPart.getModel()).firePropertyChange("p_select_item", null, null);

        // Marks the press as handled so it is not processed further after this listener.
        me.consume();
    }

    @Override
    public void mouseReleased(MouseEvent me) {

    }

    @Override
    public void mouseDoubleClicked(MouseEvent me) {

    }
}
