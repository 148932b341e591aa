/*
 * A disabled layer whose preferred size is the bounding box of its children's bounds, measured
 * from the origin.
 */
package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A disabled layer whose preferred size is the union of its children's bounds.
 *
 */
class ChildrenBoundsLayer extends Layer{
	final SiteRootEditPart owner;
	ChildrenBoundsLayer(SiteRootEditPart siteRootEditPart){
		super();
		owner = siteRootEditPart;
		setEnabled(false);
	}
	
	public Dimension getPreferredSize(int wHint, int hHint){
		// The union starts from the empty rectangle at 0,0, so the result always includes the
		// origin: one child at 10,10 sized 50x20 gives 60x30.
		Rectangle result = new Rectangle();
		for(int i = 0; i < getChildren().size(); i++){
			result.union(((IFigure)getChildren().get(i)).getBounds());
		}
		return result.getSize();
	}
}
