/*
 * Flips a tree item's expanded flag when mouse button 1 is pressed on it. It then stores the new
 * flag in the NodeTree model of the enclosing TreeNode's edit part, and refreshes that part when
 * it reports that a refresh is needed.
 */
package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import com.synezo.evc.igu.gef.navigationComponents.NodeTreeEditPart;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * MouseListener for the expanding node
 */
class NodeToggleListener implements MouseListener {
    final TreeItemFigure owner;

    NodeToggleListener(TreeItemFigure owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDoubleClicked(MouseEvent me) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.MouseListener#mousePressed(org.eclipse.draw2d.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent me) {
        // Any other button leaves both the figure and the model unchanged.
        if (me.button != 1) {
            return;
        }
        try {
            // The catch below swallows anything thrown from here on, so the steps after the one
            // that throws are skipped.
            TreeItemFigure c = (TreeItemFigure) me.getSource();
            c.setExpanded(!c.isExpanded());
            // save the state.
            NodeTree model = (NodeTree) ((TreeNode) c.getParent())
                    .getEditPart().getModel();
            model.setExpanded(c.isExpanded());
            NodeTreeEditPart part = ((TreeNode) c.getParent()).getEditPart();
            if (part.isRefreshNeeded()) {
                part.refresh();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {

    }

}
