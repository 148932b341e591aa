/*
 * Sizes a decorated figure for a horizontal separator from its effective look and feel. It adds 16
 * pixels of height when the owning edit part has icons that are not hidden. Without a look it
 * falls back to the inherited preferred size.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.geometry.Dimension;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;

class PaddedFigure extends DecoratedFigure {

	final HorizontalSeparatorEditPart owner;

	PaddedFigure(HorizontalSeparatorEditPart horizontalSeparatorEditPart, GraphicalLook model) {
		super(model);
		owner = horizontalSeparatorEditPart;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension dim = null;
		if( getLook2() != null ){
			LookNFeel lnf = EditPartUtilities.getEffectiveLookAndFeel( getLook2() );
			if(HorizontalSeparatorEditPart.hasIcons(owner) && !owner.isIconsHidden()){
				dim = new Dimension((int) lnf.getDimensionStyle().getWidth(), (int) lnf.getDimensionStyle().getHeight() + 16);
			} else {
				dim = new Dimension((int) lnf.getDimensionStyle().getWidth(), (int) lnf.getDimensionStyle().getHeight());
			}
		} else {
			dim = super.getPreferredSize(wHint,hHint);
		}
		return dim;
	}
}
