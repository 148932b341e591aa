/*
 * Form figure of a node tree that changes only how opacity is applied.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.igu.gef.form.BlankFigure;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Graphics;

class NodeTreeFormFigure extends DecoratedFigure {
    
    final NodeTreePart owner;
    
    NodeTreeFormFigure(NodeTreePart owner, GraphicalLook look) {
        super(look);
        this.owner = owner;
    }
    
    @Override
    protected void applyAlpha(Graphics g) {
        // Inside a BlankFigure the inherited alpha handling is kept; under any other parent the
        // alpha comes straight from the look's effective opacity.
        if (owner.getFigure().getParent() instanceof BlankFigure) {
            super.applyAlpha(g);
        } else {
            g.setAlpha(EditPartUtilities.getEffectiveOpacity(this.getLook()));
        }
    }
}
