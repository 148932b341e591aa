/*
 * Draws drop-target feedback on a screen item row of the folder tree while a navigation drag is
 * over it, and removes it afterwards. showTargetFeedback paints a translucent gray band straight
 * onto the Tree control with a GC, and eraseTargetFeedback asks the Tree to repaint that band
 * away. The two share a shown flag kept on the host ScreenItemPart, so after one paint the band is
 * not painted again until an erase clears the flag.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationMoveTool;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class DropFeedbackPolicy extends NavigationMoveTool
{
    /**
     * The ScreenItemPart whose row is highlighted and which holds the shown flag.
     */
    final ScreenItemPart hostPart;


    /**
     * Constructor.
     * @param host ScreenItemPart acting as host.
     */
    DropFeedbackPolicy(ScreenItemPart host)
    {
        super();

        hostPart = host;
    }

    /**
     * Shows feedback to the user for the given Request.
     * @param request Request.
     * @see org.eclipse.gef.EditPolicy#showTargetFeedback(Request)
     */
    @Override
    public void showTargetFeedback(Request request)
    {
        if (request instanceof NavigationRequest)
        {
            final NavigationRequest navRequest = ((NavigationRequest) request);

            if (navRequest.getSourceObjects() != null && !(navRequest).getSourceObjects().isEmpty())
            {
                // Repeated show calls during one hover would stack the translucent fill and darken
                // the row, so the flag limits painting to once until erase.
                if (!ScreenItemPart.isFeedbackShown(hostPart))
                {
                    final GC gc = new GC(hostPart.getViewer().getControl());

                    // Alpha 100 of 255 leaves the fill about 39 percent opaque, so the item text
                    // stays readable underneath.
                    gc.setAlpha(100);
                    gc.setBackground(ColorConstants.gray);

                    Rectangle rect = ((TreeItem) hostPart.getWidget()).getBounds();
                    // x is reset to 0 and the width is taken from the whole Tree, so the band
                    // covers the full row and not just the indented item label.
                    rect.x = 0;
                    rect.width = ((TreeItem) hostPart.getWidget()).getParent().getBounds().width;

                    gc.fillRectangle(rect);

                    // The GC holds a native resource and is released right after the single fill.
                    gc.dispose();
                }

                ScreenItemPart.setFeedbackShown(hostPart, true);
            }
        }
    }

    /**
     * Returns the FeedbackLayer on which feedback to the user is displayed.
     * @return FeedbackLayer.
     */
    @Override
    protected IFigure getFeedbackLayer()
    {
        // Feedback figures go to the scaled feedback layer of the tree's top-level RootFolderPart,
        // which is taken as the first child of the root edit part.
        return ((RootFolderPart) hostPart.getRoot().getChildren().get(0)).getScaledFeedbackLayer();
    }
    
    /**
     * Erases feedback shown to the user for the given Request.
     * @param request Request.
     * @see org.eclipse.gef.EditPolicy#eraseTargetFeedback(Request)
     */
    @Override
    public void eraseTargetFeedback(Request request)
    {
        ScreenItemPart.setFeedbackShown(hostPart, false);

        // Redrawing only the row band, with all set to false, repaints the area under the fill and
        // so wipes it.
        final Rectangle rect = ((TreeItem) hostPart.getWidget()).getBounds();
        ((Tree)hostPart.getViewer().getControl()).redraw(0, rect.y, ((TreeItem) hostPart.getWidget()).getParent().getBounds().width, rect.height, false);

    }
}
