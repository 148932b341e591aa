/*
 * A scalable layered pane that paints nothing when it has no children. At scale 1.0 it uses the
 * inherited painting; at any other scale it paints its children through an AntialiasedGraphics
 * scaled by the pane's factor.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.generalUtilities.AntialiasedGraphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScalableLayeredPane;

/**
 * A ScaledClientPane is a ScalableLayeredPane that paints its children through
 * an AntialiasedGraphics when it is scaled.
 * 
 *
 */
 class ScaledClientPane extends ScalableLayeredPane {
	final SiteRootEditPart owner;
	ScaledClientPane(SiteRootEditPart siteRootEditPart){
		super();
		owner = siteRootEditPart;
	}
	
	protected void paintClientArea(Graphics graphics) {
		if (getChildren().isEmpty())
			return;
					
			if (getScale() == 1.0) 
				super.paintClientArea(graphics);
			else {
				AntialiasedGraphics scaledGraphics = new AntialiasedGraphics(graphics);
				boolean nativeBorder = getBorder() == null || getBorder().isOpaque();
				// A border that is not opaque is kept clear by clipping painting to the bounds
				// cropped by the insets.
				if (!nativeBorder)
					scaledGraphics.clipRect(getBounds().getCropped(getInsets()));
				scaledGraphics.scale(getScale());
				scaledGraphics.pushState();
				paintChildren(scaledGraphics);
				scaledGraphics.dispose();			
				graphics.restoreState();					
			}		
	}
}
