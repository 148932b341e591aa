/*
 * Opaque draw2d figure filled with one background color; the guide tasks use it to draw lines.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.graphics.Color;

class BackgroundFigure
extends Figure
{
	BackgroundFigure(Color color) {
		setBackgroundColor(color);
		super.setOpaque(true);
	}

}
