package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;

/**
 * Rotatable figure painted as a fill at adjustable opacity, or as a stretched image, within its
 * unrotated bounds.
 */
public class TranslucentFigure extends RotatableFigure{

	public TranslucentFigure()
	{
		super();
		setFillColor(ThemeResources.colorHex21C0C0);
	}

	private Color fillColor;
	/**
	 * @param fillColor The fillColor to set.
	 */
	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
	}

	/**
	 * @return Returns the fillColor.
	 */
	public Color getFillColor()
	{
		return fillColor;
	}

	private int opacity;

	/**
	 * @return Returns the opacity.
	 */
	public int getOpacity()
	{
		return opacity;
	}

	/**
	 * @param opac The opacity to set, clamped to 0..100.
	 */
	public void setOpacity(int opac)
	{
		if(opac > 100)
			opac = 100;
		else if(opac < 0)
			opac = 0;
		
		this.opacity = opac;	
	}
	
	/**
	 * Fills the unrotated bounds with the fill color at the current opacity,
	 * or draws the background image stretched over them if one is set.
	 * 
	 * @param graphics The Graphics About to Paint
	 */
	protected void paintBackground(Graphics graphics) {
		graphics.setBackgroundColor(getFillColor());
		graphics.setForegroundColor(ThemeResources.colorHex21C0C0);
		Rectangle r = getUnrotatedBounds();

		int g = graphics.getAlpha();
		// Maps 0..100 onto 0..255, so 50 becomes 127.
		graphics.setAlpha((int) (opacity/100d*255d));
		if (backgroundImage != null){
			// An image is drawn at alpha 100 whatever the opacity, stretched from the full image
			// onto r. It is skipped when either size is zero.
			graphics.setAlpha(100);
			int iWidth = backgroundImage.getBounds().width;
			int iHeight = backgroundImage.getBounds().height;
			if(iWidth>0 && iHeight>0 && r.width > 0 && r.height > 0) {
				graphics.drawImage(backgroundImage, 0, 0,
						iWidth, iHeight,
						r.x, r.y, 
						r.width, r.height);
			}
		} else {
			graphics.fillRectangle(r);
		}

		// Restores the caller's alpha.
		graphics.setAlpha(g);
	}


	/**
	 * Draws an outline around the unrotated bounds when the opacity is above zero.
	 * 
	 * @param graphics The Graphics object used for painting.
	 */
	protected void paintOutline(Graphics graphics)
	{
		if(opacity > 0){
			// floor 0 and ceil 1 shrink width and height by 1, so the one-pixel line stays inside
			// the bounds.
			float a = 0.5f;
			int fa = (int)Math.floor(a), ca = (int)Math.ceil(a);
			Rectangle r = Rectangle.SINGLETON.setBounds(getUnrotatedBounds());
			r.x += fa;
			r.y += fa;
			r.width -= fa + ca;
			r.height -= fa + ca;
			graphics.drawRectangle(r);
		}
	}

	private Image backgroundImage;
	
	/**
	 * Sets the background Image
	 * @param image Image
	 */
	public void setBackgroundImage(Image image) {
		this.backgroundImage = image;
	}
	
	/**
	 * Background first, so the outline is drawn on top.
	 */
	public void paintFigure(Graphics graphics)
	{
		paintContents(graphics);
		paintBorderLine(graphics);
	}
	
	private void paintBorderLine(Graphics graphics)
	{
		graphics.setLineWidth((int) borderAttributes.width);
		graphics.setLineStyle(borderAttributes.style);
		paintOutline(graphics);
	}
	
	
	private void paintContents(Graphics graphics)
	{
		paintBackground(graphics);
	}
	
	private LineAttributes borderAttributes = new LineAttributes(1.0f);
	
	public void setLineStyle(int lineStyle)
	{
		// Repaints only on an actual change.
		if(borderAttributes.style != lineStyle){
			borderAttributes.style = lineStyle;
			repaint();
		}
	}

}
