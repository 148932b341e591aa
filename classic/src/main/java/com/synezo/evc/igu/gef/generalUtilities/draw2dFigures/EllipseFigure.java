package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;
import com.synezo.pcontrols.theme.ThemeResources;

import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

/**
 * Fills an ellipse inscribed in the shape bounds with the theme color at the figure's opacity.
 */
public class EllipseFigure extends TranslucentFigure {

	
	@Override
	protected void paintBackground(Graphics graphics) {
		
		graphics.setBackgroundColor(ThemeResources.colorHex21C0C0);
		graphics.setForegroundColor(ThemeResources.colorHex21C0C0);
		
		// The old alpha is kept so the change does not leak into later painting. Opacity 100 maps
		// to 255.
		int oldAlpha = graphics.getAlpha();
		
		// Everything that is drawn after this will be done with an alpha level.
		graphics.setAlpha((int) (((double)getOpacity())/100*255));
		
	
		
		Rectangle rect = new Rectangle();
		rect.setBounds(getUnrotatedBounds());
		

		Path correctPath = new Path(Display.getDefault());
		
		// Converterlo al path swt mediante el converter
		AwtPathConverter.convert(new Area(new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height)), correctPath);
		
		// Pintarlo
		graphics.fillPath(correctPath);
		
		//Everything that will be drawn after this will not have an alpha level.
		graphics.setAlpha(oldAlpha);
		
		// SWT paths hold native resources, so one is released after every paint.
		correctPath.dispose();
					
	}

}
