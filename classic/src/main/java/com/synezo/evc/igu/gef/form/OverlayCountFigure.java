/*
 * Paints the comment-count badge of a PanelIconsFigure: a bullet image wide enough for the
 * number's digits, stretched over the figure's bounds, with the number written in white on top.
 * The count is read from the badge on each paint, so a repaint shows the current number.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * Figure that holds the legend counting the number of comments of the item.
 * 
 */

class OverlayCountFigure extends Figure {
	
	/** The icons figure */
	final private PanelIconsFigure badge;
	
	//-------------------------------------------------------------------------	
	OverlayCountFigure (final PanelIconsFigure badge) {
		// The badge is kept only to read its legend number at paint time.
		super ();
		this.badge = badge;
	}
	
	//-------------------------------------------------------------------------
	@Override
	protected void paintFigure (final Graphics graphics){	graphics.setFont(ThemeResources.openSansRegularBold9);

	// Antialiasing smooths the scaled bullet image and text; the white foreground is the color
	// drawText uses.
	graphics.setAntialias(SWT.ON);
	graphics.setBackgroundColor(ThemeResources.colorHexFFFFFF);
	graphics.setForegroundColor(ThemeResources.colorHexFFFFFF);

	final Rectangle bounds = getBounds();
	// The bullet image is chosen by the number of digits of the legend
	if (Integer.toString(badge.getLegendNumber()).length() == 1) {
		// The source rectangle at 0,0 is 35, 51 or 63 pixels wide and 34 high, scaled into the
		// bounds; 7 picks the one-digit bullet, 42 the two-digit one, 100 or more the three-digit
		// one, and a minus sign counts as a digit.
		graphics.drawImage(PanelIconsFigure.bulletOneIcon, 0, 0, 35, 34, bounds.x, bounds.y, bounds.width, bounds.height);
	} else if (Integer.toString(badge.getLegendNumber()).length() == 2) {
		graphics.drawImage(PanelIconsFigure.bulletTwoIcon, 0, 0, 51, 34, bounds.x, bounds.y, bounds.width, bounds.height);
	} else {
		graphics.drawImage(PanelIconsFigure.bulletThreeIcon, 0, 0, 63, 34, bounds.x, bounds.y, bounds.width, bounds.height);
	}

	// The text starts 4 pixels down and, from the left, 8 pixels in on macOS and 9 elsewhere.
	graphics.drawText(Integer.toString(badge.getLegendNumber()), new Point(bounds.x + ((GefUtilities.macPlatform) ? 8 : 9), bounds.y + 4));
}

}
