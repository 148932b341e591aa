/*
 * Renders the TextFlow text itself, so that tabs jump to fixed stops and an underline or
 * strike-out decoration is applied. paintFigure takes each laid-out fragment, clamps it to the
 * text and sends it to drawTabbedText. drawTabbedText splits on tabs and draws each piece through
 * drawSegment, which either calls drawString or builds a styled TextLayout with the zoomed font.
 * The tab stop width comes from four spaces in a fixed small font, measured once per instance.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.util.font.FontRegistry2;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.draw2d.text.TextFragmentBox;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

/**
 *
 * Class to draw/render tabbed text Figure
 *
 */
public class TabbedTextFigure extends TextFlow {
	// 11 underlines, 12 strikes out; 10 draws plain text with drawString on Mac
	private int textDecoration = 11;
	TextUtilities textUtilities = TextUtilities.INSTANCE;
	/**
	 * Field initialisers run in textual order, so textUtilities must stay above this line, because
	 * measureTabSize uses it.
	 */
	Dimension tabSize = measureTabSize();

	protected void drawTabbedTextAligned(Graphics graphics, String s, int x, int y, int align) {
		// -1: draw the tab-expanded text directly
		if (align == -1) {
			drawTabbedText(graphics, s, x, y);
		} else {
			drawSegment(graphics, s, x, y);
		}
	}

	/**
	 * Paints each laid-out fragment of the text at its place, tab-expanded and decorated: Draw2d's
	 * own TextFlow painting draws the fragments without tab stops or decoration.
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		for (Object fragment : getFragments()) {
			TextFragmentBox box = (TextFragmentBox) fragment;
			// Clamps the fragment end to the text length and skips empty or negative-offset
			// fragments. The y passed on is the fragment top, which is the baseline minus the
			// ascent.
			int end = Math.min(box.offset + box.length, getText().length());
			if (box.offset >= 0 && box.offset < end) {
				drawTabbedTextAligned(graphics, getText().substring(box.offset, end), box.getX(),
						box.getBaseline() - box.getAscent(), -1);
			}
		}
	}

	public void drawTabbedText(Graphics graphics, String s, int x, int y) {
		// String.split drops trailing empty tokens, so a trailing tab draws nothing, while
		// consecutive tabs each still advance to the next stop.
		String[] tokens = s.split("\\t");
		int nextX = x;
		if (tokens.length > 1) {
			drawSegment(graphics, tokens[0], nextX, y);
			nextX += textUtilities.getStringExtents(tokens[0], getFont()).width;

			for (int i = 1; i < tokens.length; i++) {
				// Moves to the next multiple of the tab width in absolute coordinates. For
				// example, with a width of 20, 35 becomes 40 and 40 becomes 60.
				nextX += tabSize.width - (nextX % tabSize.width);
				drawSegment(graphics, tokens[i], nextX, y);
				nextX += textUtilities.getStringExtents(tokens[i], getFont()).width;
			}

		} else {
			drawSegment(graphics, s, x, y);
		}
	}

	private void drawSegment(Graphics graphics, String s, int x, int y) {

		// Only the TextLayout path applies underline or strike-out, and its layout is disposed
		// right after drawing.
		if (GefUtilities.macPlatform && textDecoration == 10) {
			graphics.drawString(s, x, y);
		} else {
			TextLayout textLayout = createTextLayout(s);
			graphics.drawTextLayout(textLayout, x, y);
			textLayout.dispose();
		}

	}

	private TextLayout createTextLayout(String s) {
		TextLayout layout = new TextLayout(Display.getDefault());
		layout.setText(s);
		layout.setOrientation(isMirrored() ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT);
		layout.setFont(getZoomedFont());

		final TextStyle style = new TextStyle(getZoomedFont(), getForegroundColor(), getBackgroundColor());
		// Underline style
		style.underline = textDecoration == 11;
		// strikeout style
		style.strikeout = textDecoration == 12;
		// transparent background
		style.background = null;

		// The style range end is inclusive, so 0 to length minus 1 covers the whole string.
		layout.setStyle(style, 0, s.length() - 1);

		return layout;
	}

	/**
	 * Returns the figure font re-created through the font registry with the
	 * same height; on Mac the font is returned unchanged
	 */
	public Font getZoomedFont() {
		Font base = super.getFont();
		if (GefUtilities.macPlatform) {
			return base;
		}
		// Uses the height of the first FontData. If the registry has no data for this font, the
		// base font is returned as it is.
		float fontSize = base.getFontData()[0].getHeight();
		EVCFontData fontData = FontRegistry2.getInstance().findFontData(base);
		if (fontData != null) {
			return FontRegistry2.getInstance().createSwtFont(FontRegistry2.getInstance().getFamilyName(base),
					fontData.getStyleName(), fontSize, false, false);
		}
		return base;
	}

	private Dimension measureTabSize() {
		String text = "";
		int tabWidthInChars = 4;

		for (int i = 0; i < tabWidthInChars; i++) {
			text += (' ');
		}
		Dimension size = textUtilities.getStringExtents(text, GefUtilities.arialTiny);

		return size;
	}

	public int getTextDecoration() {
		return textDecoration;
	}

	public void setTextDecoration(int textDecoration) {
		this.textDecoration = textDecoration;
	}

}
