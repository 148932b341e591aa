/*
 * Paints a panel with a top-to-bottom gradient from gradientStart to gradientEnd, then overlays
 * its text as a faint watermark. The text is scaled to fit the bounds less a margin and offset
 * toward the centre. During each paint the panel decides whether to stack the text vertically, one
 * character per line. That choice is stored in a field, so getDisplayText reflects the most recent
 * paint.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class GradientTextPanel extends Panel {
	String text = "";
	boolean vertical;
	Dimension textExtent;
	/**
	 * Subtracted once from both the width and the height to give the space the text may occupy.
	 */
	int margin = 10;
	Color textColor = ColorConstants.black;
	Color gradientStart = ColorConstants.white;
	Color gradientEnd = SWTResourceManager.getColor( 230, 230, 230);
	
	int textAlpha = 40;
	
	double scale;

	/**
	 * Clamped at zero: with a width of 8 and a margin of 10 the result is 0, not -2.
	 */
	public double getAvailableWidth() {
		double res = getBounds().width - margin;
		if (res < 0)
			return 0;
		return res;
	}

	public double getAvailableHeight() {
		double res = getBounds().height - margin;
		if (res < 0)
			return 0;
		return res;
	}
	
	protected void paintClientArea(Graphics graphics) {
		// Draw the background
		
		Rectangle r = getBounds();
		graphics.pushState();
		graphics.setForegroundColor(getGradientStart());
		graphics.setBackgroundColor(getGradientEnd());
		graphics.fillGradient(r, true);
		graphics.popState();
		
		super.paintClientArea(graphics);

		// Null or empty text stops painting after the background.
		if (text == null || text.length() < 1) {
			return;
		} else {
			// Tall, narrow panels switch to stacked text. For example, 40 wide by 100 high gives
			// 100 > 88, so the text is vertical.
			vertical = (getBounds().height > getBounds().width * 2.2);

			// Measured in the same 50-point bold font that drawText uses, so the scale converts
			// that size to the available space.
			textExtent = FigureUtilities.getTextExtents(getDisplayText(), ResourceManager.getFont("", 50, SWT.BOLD));

			double vres = getAvailableWidth() / textExtent.width;
			double hres = getAvailableHeight() / textExtent.height;

			// The smaller ratio fits both dimensions and keeps the aspect ratio. With 190×40
			// available and a 380×60 extent, the ratios are 0.5 and about 0.67, so the scale is
			// 0.5.
			scale = vres < hres ? vres : hres;
			
			ScaledGraphics sg = new ScaledGraphics(graphics);
			// Offsets leave equal space around the scaled text. With a height of 40 and a scaled
			// height of 30, the text starts 5 pixels below r.y.
			sg.translate(
					r.x + (int) (getAvailableWidth() / 2 - (textExtent.width * scale) / 2),
					r.y + (int) (getAvailableHeight() / 2 - (textExtent.height * scale) / 2)
					);
			sg.scale(scale);
			sg.pushState();
			drawText(sg);
			sg.dispose();
			graphics.restoreState();
			}
		}
	
	
	private void drawText(Graphics g) {
		g.setFont(ResourceManager.getFont("", 50, SWT.BOLD));
		g.setForegroundColor(getTextColor());
		// An alpha of 40 out of 255 keeps the text faint behind other content.
		g.setAlpha(getTextAlpha());
		g.drawString(getDisplayText(), 0, 0);
	}

	public String getDisplayText() {
		if (vertical == false)
			return getRawText();
		else {
			// This early return is required, because trimming an empty result would call substring
			// with an end index of -1.
			if (text.length() < 1)
				return text;
			String res = "";
			String raw = getRawText();
			for (int i = 0; i < raw.length(); i++) {
				res += raw.charAt(i);
				res += "\n";
			}

			// Drops the trailing newline, so "AB" becomes "A\nB".
			return res.substring(0, res.length() - 1);
		}
	}

	public String getRawText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the textColor
	 */
	public Color getTextColor() {
		return textColor;
	}


	/**
	 * @param textColor the textColor to set
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}


	/**
	 * @return the textAlpha
	 */
	public int getTextAlpha() {
		return textAlpha;
	}


	/**
	 * @param textAlpha the textAlpha to set
	 */
	public void setTextAlpha(int textAlpha) {
		this.textAlpha = textAlpha;
	}


	/**
	 * @return the endColor
	 */
	public Color getGradientEnd() {
		return gradientEnd;
	}


	/**
	 * @param endColor the endColor to set
	 */
	public void setGradientEnd(Color endColor) {
		this.gradientEnd = endColor;
	}


	/**
	 * @return the startColor
	 */
	public Color getGradientStart() {
		return gradientStart;
	}


	/**
	 * @param startColor the startColor to set
	 */
	public void setGradientStart(Color startColor) {
		this.gradientStart = startColor;
	}
}
