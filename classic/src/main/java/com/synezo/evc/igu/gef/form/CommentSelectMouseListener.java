/*
 * Handles a mouse press on a commentable element's figure. If the element has comments, it takes
 * the comment reached last in its comment map, shows the comments palette unless the edition is
 * restricted, and fires "comment_focus" on the project with that comment. It then opens the
 * element's canvas when another canvas is current, fires "p_select_item" on the model so listeners
 * select it, and consumes the event. Release and double-click do nothing.
 */
package com.synezo.evc.igu.gef.form;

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

/**
 * Mouse listener for select a commentable object
 */
class CommentSelectMouseListener implements MouseListener {

    final TabbedBoxEditPart editPart;
    private final ICommentable commentable;

    CommentSelectMouseListener(TabbedBoxEditPart editPart, final ICommentable commentable) {
        this.editPart = editPart;
        this.commentable = commentable;
    }

    @Override
    public void mousePressed(MouseEvent me) {

        if (commentable.hasComments()) {
            //show the comments palette and give the focus to the last comment
            Comment comment = null;
            // Each pass overwrites comment, so after the loop it holds the value of the last key
            // in the map's iteration order; the raw Set cast only lets the keys be read as Long.
            for (final Long key : (Set<Long>) (Set) commentable.getComments().keySet()) {
                comment = commentable.getComments().get(key);
            }

            if (comment != null) {

                LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
                // In a restricted edition the palette stays hidden, but the focus event below
                // still fires.
                if (!Application.edition.isRestricted()) {
                    ((CommentsPalette) editor.getDoublePaletteComposite().getPaletteManager().getPalette("CommentsPalette")).show();
                }
                ((com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel) editPart.getModel()).getProject().firePropertyChange("comment_focus", null, comment);
            }
        }

        // A Screen canvas is always opened, while any other canvas is opened only in an
        // unrestricted edition.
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
