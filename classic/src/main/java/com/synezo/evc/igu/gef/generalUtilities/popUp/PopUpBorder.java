/*
 * Builds the pop up frame as nested compound borders: a raised bevel around a steel-blue title bar
 * with white bold text on the outside, and a two-pixel gray line around a lowered bevel on the
 * inside.
 */
package com.synezo.evc.igu.gef.generalUtilities.popUp;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.SchemeBorder;
import org.eclipse.draw2d.SchemeBorder.SCHEMES;
import org.eclipse.draw2d.TitleBarBorder;

class PopUpBorder extends CompoundBorder {
	
	PopUpBorder(){
		TitleBarBorder titleBorder = new TitleBarBorder();
		titleBorder.setTextColor(ColorConstants.white);
		titleBorder.setFont(PopUpFigure.titleFont);
		titleBorder.setBackgroundColor(GefUtilities.steelBlue);
		
		
		// inner and outer are the CompoundBorder fields; the inner border is painted inside the
		// insets of the outer one.
		inner = new CompoundBorder(new LineBorder(FigureUtilities.mixColors(ColorConstants.buttonDarker, ColorConstants.button), 2),
				new SchemeBorder(SCHEMES.LOWERED));
		outer = new CompoundBorder(new SchemeBorder(SCHEMES.RAISED),  titleBorder);

	}

}
