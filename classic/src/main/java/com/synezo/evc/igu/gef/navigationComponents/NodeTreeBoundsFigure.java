/*
 * Sizes and positions a navigation tree figure from the node tree's effective look and feel. Its
 * preferred size is read from the dimension style, and each new bounds writes x and y back into
 * the positioning style, so moving the figure updates the stored position.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.NavigationTreeFigure;
import com.synezo.evc.model.lookAndFeel.NodeTreeStyle;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

class NodeTreeBoundsFigure extends NavigationTreeFigure {
    
    /**
     * The edit part whose node tree supplies the look and feel.
     */
    final NodeTreePart owner;
    
    NodeTreeBoundsFigure(NodeTreePart owner, String name, DecoratedFigure form) {
        super(name, form);
        
        this.owner = owner;
    }

    @Override
    public void setBounds(Rectangle bounds) {
        super.setBounds(bounds);
        
        Rectangle newBounds = bounds.getCopy();
        
        LookNFeel treeLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) owner.getNodeTree());
        
        // Only the location is written back, so the stored width and height stay as they were.
        treeLnF.getPositioningStyle().setLeft(newBounds.x);
        treeLnF.getPositioningStyle().setTop(newBounds.y);
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        LookNFeel nodeLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) owner.getNodeTree());
        
        return new Dimension((int) nodeLnF.getDimensionStyle().getWidth(), (int) nodeLnF.getDimensionStyle().getHeight());
    }
}
