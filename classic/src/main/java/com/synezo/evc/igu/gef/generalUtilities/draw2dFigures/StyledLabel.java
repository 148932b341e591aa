/*
 * Draws a label's text underlined or struck out through an SWT TextLayout, or plain when
 * decoration holds another value. paintFigure switches to paintLabel when
 * GefResources.editorSuppressed is set or the Graphics alpha is not 255. Otherwise it uses Label's
 * default painting, which draws no decoration. getDisplayFont supplies the font for the layout.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

public class StyledLabel extends Label{
	
	/* 11 = underline, 12 = strikeout */
	private int decoration = 11;
	
	public StyledLabel() {super();}
	public StyledLabel(String text) {super(text);}
	public Font getDisplayFont() {
		Font font = super.getFont();
		if (GefResources.editorSuppressed)
			return font;
		else {
			// Only the first FontData entry is used, and a font is looked up by its name, height
			// and style.
			FontData[] fontData = font.getFontData();
			return SWTResourceManager.getFont(fontData[0].getName(), fontData[0].getHeight(), fontData[0].getStyle());
		}
	}
	public int getDecoration() {
		return decoration;
	}
	public void setDecoration(int decoration) {
		this.decoration = decoration;
	}

	protected void paintFigure(Graphics graphics) {
		// An alpha other than 255 means drawing is translucent, so the custom path is taken.
		if (GefResources.editorSuppressed || graphics.getAlpha() != 255)
			paintLabel(graphics);
		else 
			super.paintFigure(graphics);
	}
	
	protected void paintLabel(Graphics graphics) {
		// Opaque labels first get their background filled.
		if (isOpaque()) graphics.fillRectangle(getBounds());
		Rectangle r = getBounds();
		// Icon and text locations are relative to the label's own origin, so drawing moves to its
		// bounds first. The background fill above still uses absolute bounds.
		graphics.translate(r.x, r.y);
		
		if (getIcon() != null) {
			graphics.drawImage(getIcon(), getIconLocation());
		}
		if (!isEnabled()) {
			// When disabled, a light copy drawn one pixel down and right gives an etched look
			// before the darker color is set.
			graphics.translate(1, 1);
			graphics.setForegroundColor(ColorConstants.buttonLightest);
			graphics.drawText(getSubStringText(), getTextLocation());
			graphics.translate(-1, -1);
			graphics.setForegroundColor(ColorConstants.buttonDarker);
		}
		// A new layout is built on every paint and disposed at the end, because TextLayout holds a
		// native resource.
		TextLayout layout = new TextLayout(Display.getDefault());
		layout.setText(this.getSubStringText());
		layout.setOrientation(isMirrored()? SWT.RIGHT_TO_LEFT:SWT.LEFT_TO_RIGHT);
		layout.setFont(getDisplayFont());
		TextStyle style = new TextStyle(getDisplayFont(), isEnabled() ? getForegroundColor() : ColorConstants.buttonDarker, getBackgroundColor());
		// Any decoration value other than 11 or 12 leaves both flags false, which gives plain
		// text.
		style.underline = (decoration==11);
		style.strikeout = (decoration==12);
		// Clearing the style background stops the layout from painting behind the text, so the
		// opaque fill done earlier is kept.
		style.background = null;
		
		// The style covers indexes 0 through length - 1 inclusive, which is every character of
		// getText().
		layout.setStyle(style, 0, (getText().length() - 1));
		graphics.drawTextLayout(layout, getTextLocation().x, getTextLocation().y);

		/* Undo */
		graphics.translate(-r.x, -r.y);
		layout.dispose();
	}
	
	protected Point getTextLocation() {
		return super.getTextLocation();
	}
	
}
