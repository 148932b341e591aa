package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class corresponds to a primitive GefFigure it has all the properties 
 * and methods of a Figure plus some specific properties and methods to interact
 * with look&feels
 *
 */
public class LookFigure extends Figure {

	protected GraphicalLook look;
	
	public LookFigure(GraphicalLook look) {
		this.look = look;
	}
	
	/**
	 * Updates the position of the figure in the look&feel container of the look
	 * @param bounds the new bounds of the figure
	 */
	public void updateLookPosition(Rectangle bounds){
		// A figure without a look never stores a position.
		if (look == null) return;
		// Requires a parent. Without a grandparent, bounds are stored unchanged; otherwise they
		// are made relative to the grandparent's client area: x 150, grandparent x 100, left inset
		// 5 gives left 45.
		if (getParent().getParent() == null)
			applyPosition(look, new EVCPoint(bounds.x, bounds.y));
		else {
			int newLeft = bounds.x - getParent().getParent().getBounds().x - getParent().getParent().getInsets().left;
			int newTop = bounds.y - getParent().getParent().getBounds().y - getParent().getParent().getInsets().top;
			applyPosition(look, new EVCPoint(newLeft, newTop));
		}
	}
	
	/** 
	 * Sets a new position to look's look &feel.
	 * Outside run mode the look's position is set directly; in run mode
	 * a copy of its look&feel gets the new position and is set as the runtime one.
	 */
	private void applyPosition(GraphicalLook look, EVCPoint p){
		// In run mode the look keeps its own position; only a clone of the effective look and feel
		// moves, and it becomes the runtime one.
		if (!EditPartUtilities.isRuntimeActive()){ 
			look.setPosition(p);
		} else {
			LookNFeel runtimeLAF = EditPartUtilities.getEffectiveLookAndFeel(look).getClone();
			PositioningStyle pos = runtimeLAF.getPositioningStyle();
			pos.setLeft(p.x);
			pos.setTop(p.y);
			runtimeLAF.setPositioningStyle(pos);
			EditPartUtilities.setRuntimeLookAndFeel(look, runtimeLAF);
		}
	}
	
	public GraphicalLook getLook(){
		return this.look;
	}
}
