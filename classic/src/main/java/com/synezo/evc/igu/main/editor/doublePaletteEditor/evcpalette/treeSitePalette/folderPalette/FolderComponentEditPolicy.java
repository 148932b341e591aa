/*
 * Paints and clears a translucent gray drop-target highlight across the full width of a folder's
 * tree row while a navigation request carrying items hovers over it. showTargetFeedback draws
 * straight onto the tree control with an SWT GC and sets the owner's feedbackShown flag.
 * eraseTargetFeedback clears that flag and has the tree repaint the row's band, which wipes the
 * highlight.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.MoveNavigationPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class FolderComponentEditPolicy extends MoveNavigationPolicy {
    final FolderEditPart owner;

    /**
     * FolderComponentEditPolicy constructor.
     * @param owner the owner edit part of this policy.
     */
    FolderComponentEditPolicy(final FolderEditPart owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void showTargetFeedback(Request request)
    {
        if (request instanceof NavigationRequestImpl) {

            if ( ((NavigationRequestImpl) request).getItems() != null && !((NavigationRequestImpl) request).getItems().isEmpty())
            {


                // The flag stops the fill from being repeated on every hover event, which would
                // stack the 100-alpha gray and darken the row.
                if (!owner.feedbackShown) {
                    GC gc = new GC(owner.getViewer().getControl());
                    gc.setAlpha(100);
                    gc.setBackground(ColorConstants.gray);
                    Rectangle rect = ((TreeItem) owner.getWidget()).getBounds();
                    // The item bounds cover only its cell, so x is reset to 0 and the width is
                    // taken from the tree, making the band span the whole row.
                    rect.x = 0;
                    rect.width = ((TreeItem) owner.getWidget()).getParent().getBounds().width;
                    gc.fillRectangle(rect);
                    // The painting is not retained, so any repaint of the tree removes it;
                    // eraseTargetFeedback relies on this.
                    gc.dispose();
                }

                owner.feedbackShown = true;
            }
        }
    }

    /**
     * Precondition: the root's first child must be a RootFolderEditPart, or the cast fails.
     */
    protected IFigure getFeedbackLayer() {
        // Uses the scaled feedback layer of the palette's root edit part
        return ((RootFolderEditPart) owner.getRoot().getChildren().get(0))
                        .getScaledFeedbackLayer();
    }

    public void eraseTargetFeedback(Request request) {

        owner.feedbackShown = false;
        // The redraw uses the item's y and height with the tree's full width, matching the band
        // painted in showTargetFeedback.
        Rectangle rect = ((TreeItem) owner.getWidget()).getBounds();
        ((Tree) owner.getViewer().getControl()).redraw(0, rect.y,
            ((TreeItem) owner.getWidget()).getParent().getBounds().width, rect.height, false);
    }
}
