package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

/**
 * Fills a triangle whose base is the bottom edge of the shape bounds and whose apex lies on the
 * top edge.
 */
public class TriangleFigure extends TranslucentFigure {

	
	/**
	 * Apex position along the top edge, as a percent of the width. It must be set before painting,
	 * because unboxing a null value throws.
	 */
	Integer percentage;
	
	@Override
	protected void paintBackground(Graphics graphics) {
		
		graphics.setBackgroundColor(ThemeResources.colorHex21C0C0);
		graphics.setForegroundColor(ThemeResources.colorHex21C0C0);
		
		int oldAlpha = graphics.getAlpha();
		
		// Everything that is drawn after this will be done with an alpha level.
		graphics.setAlpha((int) (((double)getOpacity())/100*255));
		
	
		
		Rectangle rect = new Rectangle();
		rect.setBounds(getUnrotatedBounds());
		
		// Voy a crear un path swt 
		Path correctPath = new Path(Display.getDefault());
		
		// Dibujo el triangulo 
		correctPath.moveTo(rect.x, rect.y + rect.height);
		correctPath.lineTo(rect.x + rect.width, rect.y + rect.height);
		// Width 200 and percentage 25 put the apex at x + 50. A value of 0 gives the top-left
		// corner and 100 the top-right.
		correctPath.lineTo(rect.x + (int)(rect.width*(this.percentage/100.0f)),rect.y );
		correctPath.close();
		
		// Pintarlo
		graphics.fillPath(correctPath);
		
		//Everything that will be drawn after this will not have an alpha level.
		graphics.setAlpha(oldAlpha);
		
		correctPath.dispose();
		
	}


	public void setPercentage(Integer valueOf) {
		this.percentage = valueOf;
	}

}
