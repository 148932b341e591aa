/*
 * Label that paints its text through an SWT TextLayout so the text can be underlined or struck
 * out. paintFigure delegates to paintLabel, which fills the background when opaque, draws the
 * icon, and for a disabled label draws an offset light copy first. It then lays out the text with
 * the font from getScaledFont and a TextStyle built from the decoration code. The layout is
 * disposed after each paint.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.util.font.FontRegistry2;

import org.eclipse.draw2d.AbstractBackground;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

public class DecoratedLabel extends StyledLabel {
	// 11: underline, 12: strike-out
	private int decoration = 11;

	public DecoratedLabel(){
	}
	
	public DecoratedLabel(final String text){
		super(text);
	}
	
	@Override
	protected void paintFigure(final Graphics graphics) {
		paintLabel(graphics);
	}
	
	/**
	 * Icon and text positions from the label are relative to its bounds, so drawing happens
	 * between a translate to bounds.x/bounds.y and the matching negative translate at the end.
	 */
	protected void paintLabel(final Graphics graphics){		
		// Fill background color ------------------------------------------------
		if(isOpaque()){
			graphics.fillRectangle(getBounds());
			if(getBorder() instanceof AbstractBackground)
				((AbstractBackground)getBorder()).paintBackground(this, graphics, NO_INSETS);
		}
		// ----------------------------------------------------------------------
		
		final Rectangle bounds = getBounds();
		
		// Move translate to the label location ---------------------------------
		graphics.translate(bounds.x, bounds.y);
		// ----------------------------------------------------------------------
		
		if (getIcon() != null) 
			graphics.drawImage(getIcon(), getIconLocation());

		// A disabled label gets an etched look: the text is drawn one pixel down and right in
		// buttonLightest, then the foreground becomes buttonDarker for the main pass.
		if (!isEnabled()) {
			graphics.translate(1,1);
			graphics.setForegroundColor(ColorConstants.buttonLightest);
			graphics.drawText(getSubStringText(), getTextLocation());
			graphics.translate(-1,-1);
			graphics.setForegroundColor(ColorConstants.buttonDarker);
		}		
		
		final Font font = getScaledFont();
		
		// A new TextLayout is built on every paint; the orientation follows isMirrored so
		// right-to-left labels lay out correctly.
		TextLayout testLayout= new TextLayout(Display.getDefault());
		testLayout.setText(getSubStringText());
		testLayout.setOrientation(isMirrored() ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT);
		testLayout.setFont(font);
		
		TextStyle textStyle = new TextStyle(font, isEnabled() ? getForegroundColor() : ColorConstants.buttonDarker, getBackgroundColor());
		// Any decoration value other than 11 or 12 leaves both flags false, so the text is drawn
		// plain.
		textStyle.underline = decoration == 11;
		textStyle.strikeout = decoration == 12;
		textStyle.background = null;
		// The style range is inclusive and taken from getText(), while the layout holds
		// getSubStringText().
		testLayout.setStyle(textStyle, 0, getText().length()-1);
		graphics.drawTextLayout(testLayout, getTextLocation().x, getTextLocation().y);
		
		// Restore position -----------------------------------------------------
		graphics.translate(-bounds.x, -bounds.y);
		// The TextLayout holds native SWT resources, so it is disposed once drawing and the
		// translate back are done.
		testLayout.dispose();
		// ----------------------------------------------------------------------
	}
	
	
	/**
	 * On the Mac platform the label's font is returned unchanged. Elsewhere, if FontRegistry2
	 * knows the font, a new SWT font with the same family, style name and height is created
	 * through the registry; otherwise the original font is returned.
	 */
	public Font getScaledFont() {
		Font font = super.getFont();
		if(GefUtilities.macPlatform){
			return font;
		}
		
		float heightF = font.getFontData()[0].getHeight();
		EVCFontData fontData = FontRegistry2.getInstance().findFontData(font);
		
		if(fontData != null){
			return FontRegistry2.getInstance().createSwtFont(FontRegistry2.getInstance().getFamilyName(font),
				fontData.getStyleName(), heightF, false, false);
		}
		return font;
	}

	public int getDecoration() {
		return decoration;
	}

	public void setDecoration(int decoration) {
		this.decoration = decoration;
	}

	@Override
	public void setFont(Font newFont) {
		super.setFont(newFont);
	}
	
	@Override
	protected Point getTextLocation() {
		return super.getTextLocation();
	}
	
	
}
