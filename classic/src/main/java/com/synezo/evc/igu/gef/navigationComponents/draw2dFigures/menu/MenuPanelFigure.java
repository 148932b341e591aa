/*
 * Opaque menu panel that arranges its items in a wrapping flow layout with no minor spacing; its
 * orientation decides where items open their submenus.
 */
package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;

public class MenuPanelFigure extends Figure {

	WrappingFlowLayout boxLayout = new WrappingFlowLayout(true);

	public MenuPanelFigure(){
		boxLayout.setMinorSpacing(0);
		boxLayout.setStretchMinorAxis(false);
		setForegroundColor(ColorConstants.black);
		setLayoutManager(boxLayout);
		setOpaque(true);
	}
	
	public void setHorizontal(boolean value){
		boxLayout.setHorizontal( value);
	}
	
	public boolean isHorizontal(){
		return boxLayout.isHorizontal();
	}
}
