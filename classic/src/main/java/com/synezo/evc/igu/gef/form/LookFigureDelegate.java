package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * This figure delegates the preferred size calculation to the background
 * figure of its owner EP
 * 
 */
class LookFigureDelegate extends LookPositionFigure {

	final TabbedBoxEditPart owner;

	LookFigureDelegate( TabbedBoxEditPart owner , GraphicalLook lnf ){
		super( lnf );
		this.owner = owner;
	}
	
	@Override
	public Dimension getPreferredSize(int hint, int hint2) {
		// The preferred size follows the owner's background figure when it exists, otherwise the
		// default computation.
		if ( owner.getBackgroundFigure() != null )
			return owner.getBackgroundFigure().getPreferredSize(hint, hint2);
		else 
			return super.getPreferredSize(hint, hint2);
	}
}
