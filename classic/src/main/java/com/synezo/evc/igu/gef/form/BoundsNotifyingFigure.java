package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure that updates its position whenever its bounds are set.
 * 
 */
class BoundsNotifyingFigure extends LookPositionFigure {

	final TableLineEditPart owner;

	BoundsNotifyingFigure( TableLineEditPart owner , GraphicalLook lnf ){
		super( lnf );
		this.owner = owner;
	}
	
	/**
	 * After the bounds have been set, updates the position 
	 * according to the new bounds
	 */
	@Override
	public void setBounds(Rectangle rect) {
		// super.setBounds runs first so updatePosition works on the bounds already applied.
		super.setBounds(rect);
		//updates the position according to the new bounds
		updatePosition( rect );
	}
	
}
