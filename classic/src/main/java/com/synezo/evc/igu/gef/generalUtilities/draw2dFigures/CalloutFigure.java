package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;
import com.synezo.pcontrols.theme.ThemeResources;

import java.awt.geom.Area;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

/**
 * Fills a callout shape with one theme color at the figure's opacity. The arrow and corner values
 * are stored here and pushed into the shape on every paint.
 */
public class CalloutFigure extends TranslucentFigure {

	
	CalloutVertexLocation vertexLocation;
	
	float arrowX;

	float arrowY;

	float arrowWidth;

	float arrowHeight;

	float cornerRadius;

	/**
	 * One shape instance is reused across paints. Its bounds and settings are overwritten each
	 * time before its area is read.
	 */
	private com.synezo.evc.igu.gef.form.CalloutFigure shape = new com.synezo.evc.igu.gef.form.CalloutFigure(null);

	private int borderWidth;

	
	/**
	 * Opacity is a percentage scaled to 0-255, e.g. 50 gives 127 (127.5 truncated). The previous
	 * alpha is restored before the path is disposed.
	 */
	@Override
	protected void paintBackground(Graphics graphics) {

		// Alpha ----------------------------------------------------------------------
		int oldAlpha = graphics.getAlpha();
		// Everything that is drawn after this will be done with an alpha level.
		graphics.setAlpha((int) (((double) getOpacity()) / 100 * 255));
		// Alpha ----------------------------------------------------------------------


		shape.setBounds(getUnrotatedBounds());
		
		shape.setVertexLocation(vertexLocation);

		shape.setPositionPercent(arrowX);

		shape.setHeightPercent(arrowY);

		shape.setWidthPercent(arrowWidth);

		shape.setStartPercent(arrowHeight);

		shape.setEndPercent(cornerRadius);
		
		shape.setBorderWidth(borderWidth);


		// Necesito un path de swt. Convierto la forma a las coordenadas reales.
		Area a = shape.getCalloutArea(true);
		
		// Crear un path swt.
		Path correctPath = new Path(Display.getDefault());
		

		
		// Convertirlo al path swt mediante el converter
		AwtPathConverter.convert(a, correctPath);
		
		// The same color is used for background and foreground, so the fill and any outline match.
		graphics.setBackgroundColor(ThemeResources.colorHex21C0C0);
		graphics.setForegroundColor(ThemeResources.colorHex21C0C0);
		
		// Pintar el path 
		graphics.fillPath(correctPath);
	
		

		// Alpha ----------------------------------------------------------------------
		// Everything that will be drawn after this will not have an alpha level.
		graphics.setAlpha(oldAlpha);
		// Alpha ----------------------------------------------------------------------
		
		// Dispose el path swt 
		correctPath.dispose();
		
	}


	public void setVertexLocation(CalloutVertexLocation vertexLocation) {
		this.vertexLocation = vertexLocation;
		
	}


	public void setArrowX(float arrowX2) {
		this.arrowX = arrowX2;
	}


	public void setArrowY(float arrowYPercentage) {

		this.arrowY = arrowYPercentage;
	}


	public void setArrowWidth(float arrowWidth) {
		this.arrowWidth = arrowWidth;
		
	}


	public void setArrowHeight(float arrowOffsetPercentage) {
		this.arrowHeight = arrowOffsetPercentage;
		
	}


	public void setCornerRadius(float value) {
		this.cornerRadius = value;
	}


	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		
	}
}
