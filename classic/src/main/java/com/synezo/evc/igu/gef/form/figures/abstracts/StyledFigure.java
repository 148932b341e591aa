/*
 * Base figure that takes its preferred size from the look resolved for its GraphicalLook.
 */
package com.synezo.evc.igu.gef.form.figures.abstracts;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.interfaces.SizedFigure;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.geometry.Dimension;

public class StyledFigure extends LookPositionFigure implements SizedFigure{
	
	protected GraphicalLook look;
	public StyledFigure(GraphicalLook look){
		super(look);
		this.look = look;
	}
	
	/**
	 * Ignores both size hints. The width and height come from the resolved dimension style and are
	 * truncated to int, so a width of 120.7 becomes 120.
	 */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		LookNFeel look = GefHelpers.resolveLookNFeel(this.look);
		return new Dimension((int) look.getDimensionStyle().getWidth(), (int) look.getDimensionStyle().getHeight());
	}

}
