package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * A ContentSizeLayer is a layer that holds the preferred size for the root figure.
 * 
 *
 */
class ContentSizeLayer extends Layer{
	final SiteRootEditPart owner;
	
	ContentSizeLayer(SiteRootEditPart siteRootEditPart){
		super();
		owner = siteRootEditPart;
	}
	
	/**
	 * The hints are ignored; the size always comes from the owner's scaled dimension.
	 */
	public Dimension getPreferredSize(int wHint, int hHint){
		return SiteRootEditPart.getScaledDimension(owner);
	}
}
