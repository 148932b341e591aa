package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * A SiteSizeLayer holds the preferredSize for the screen, used in
 * Siteroot
 * 
 *
 */
class SiteSizeLayer extends Layer{
	final SiteRootEditPart owner;
	SiteSizeLayer(SiteRootEditPart siteRootEditPart){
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
