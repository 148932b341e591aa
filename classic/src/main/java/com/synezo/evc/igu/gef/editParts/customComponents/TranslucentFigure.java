/*
 * Draw2d figure that forces alpha 50 onto the graphics before normal painting. While it is not
 * opaque, it reports no hit, no mouse target and no contained point, so clicks fall through to
 * figures beneath it.
 */
package com.synezo.evc.igu.gef.editParts.customComponents;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.AlphaFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

/**
 * A figure painted with an alpha of 50 that only takes part
 * in hit testing while it is opaque
 */
class TranslucentFigure extends AlphaFigure {
    
    /**
     * The edit part argument is not stored or used; only the int reaches AlphaFigure.
     */
    TranslucentFigure(CustomComponentEditPart customComponent, int i) {
        super(i);
    }
    
	@Override
	public void paint(Graphics graphics) {
        if (graphics.getAlpha() != 50){
            // Set on the shared graphics before super.paint, so the figure's own painting and its
            // children's painting all use this alpha.
            graphics.setAlpha(50);
        }
        
        super.paint(graphics);
	}

	@Override
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
        if (isOpaque()){
            return super.findFigureAt(x, y, search);
        }
        else{
            // Returning null lets the tree search continue to other figures instead of stopping
            // here.
            return null;
        }
    
	}

	@Override
	public IFigure findMouseEventTargetAt(int x, int y) {
        if (isOpaque()){
            return super.findMouseEventTargetAt(x, y);
        }
        else{
            return null;
        }
    
	}

    @Override
    public boolean containsPoint(int x, int y){
        if (isOpaque()){
            return super.containsPoint(x, y);
        }
        else{
            return false;
        }
    }
}
