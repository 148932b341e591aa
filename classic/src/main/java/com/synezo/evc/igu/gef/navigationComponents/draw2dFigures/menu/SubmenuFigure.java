package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LineBorder;

/**
 * The pop-up list of a menu item's sub-entries, stacked vertically, that the item shows on the
 * feedback layer beside or below itself.
 */
public class SubmenuFigure extends Figure {

	WrappingFlowLayout boxLayout = new WrappingFlowLayout(false);

	public SubmenuFigure(){
		boxLayout.setMinorSpacing(0);
		boxLayout.setStretchMinorAxis(true);
		setForegroundColor(ColorConstants.black);
		setBackgroundColor(ColorConstants.menuBackground);
		setBorder(new LineBorder(ColorConstants.darkGray, 1));
		setLayoutManager(boxLayout);
		setOpaque(true);
	}
}
