/*
 * Handles mouse presses on a commentable form part, and only while the selection tool is active
 * for the host. A press focuses the comment stored under the last key of the commentable's comment
 * map, showing the comments palette outside the web edition. It opens the canvas owning the host's
 * look, or a custom component item's master. It then fires "p_select_item" on the host model and
 * consumes the event; double click and release do nothing.
 */
package com.synezo.evc.igu.gef.generalUtilities.abstractModel;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.CommentsPalette;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.util.Set;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class CommentMouseListener implements MouseListener {

    /**
     * The host's model is cast to GraphicalLook and AbstractCommentableModel in mousePressed, so
     * it must be both.
     */
    final FormEditPart host;
    private final ICommentable commentable;

    CommentMouseListener(FormEditPart host, ICommentable commentable) {
        this.host = host;
        this.commentable = commentable;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void mousePressed(MouseEvent event) {
        if (FormEditPart.isSelectionToolActiveFor(host)) {
            // Check if element has comments.
            if (commentable.hasComments()) {

                // Take the comment of the last key
                Comment firstComment = null;
                // Which key is last depends on the map's iteration order; a null value under that
                // key leaves nothing to focus.
                for (Long id : (Set<Long>) (Set) commentable.getComments().keySet()) {
                    firstComment = commentable.getComments().get(id);
                }

                if (firstComment != null) {
                    // Open comments palette
                    LayoutEditor ulManager = ((LayoutEditor) EditorManager
                            .getEditor(EditorType.USER_INTERFACE));
                    // The palette is only shown outside the web edition, but the "comment_focus"
                    // event fires in every edition.
                    if (!Application.edition.isWeb()) // Do not display the comments palette in web
                    {
                        ((CommentsPalette) ulManager.getDoublePaletteComposite().getPaletteManager()
                                .getPalette("CommentsPalette")).show();
                    }

                    // Focus on comment
                    ((AbstractCommentableModel) host.getModel()).getProject().firePropertyChange("comment_focus", null,
                            firstComment);
                }
            }


            // set the focus in the canvas that this element is
            if (!((GraphicalLook) host.getModel()).getCanvasObject().equals(EditorManager.getCurrentCanvas())) {

                // Screens and custom components are the same in WEB and DEMO
                if (((GraphicalLook) host.getModel()).getCanvasObject() instanceof Screen ||
                        !Application.edition.isWeb()) {
                    // A different canvas is opened when it is a Screen, or in any non-web edition;
                    // in the web edition other canvases stay closed.
                    EditorManager.openCanvas(((GraphicalLook) host.getModel()).getCanvasObject());
                }

            } else if (host.getModel() instanceof CustomComponentItem) {
                // When the look's canvas is already current, a custom component item opens its
                // master instead, outside the web edition only.
                if (!Application.edition.isWeb()) {
                    CustomComponentItem itemModel = (CustomComponentItem) host.getModel();
                    EditorManager.openCanvas(itemModel.getMaster());
                }
            }

            // Float the palettes
            ((AbstractCommentableModel) host.getModel()).firePropertyChange(
                    "p_select_item", null, null);

            // Only presses taken while the selection tool is active are consumed; others are left
            // as they are.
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
