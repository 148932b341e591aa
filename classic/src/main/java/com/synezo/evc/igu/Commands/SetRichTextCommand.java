/*
 * Replaces a rich text's content and rebuilds its ranges from SWT StyleRange spans, turning each
 * span's font and colour into a FontStyle-based range. execute first snapshots the text, copies of
 * the ranges and a clone of the look, and undo puts these back. The previous line height is copied
 * onto the new look, so the edit keeps the old line spacing. fitHeight grows the box to the text
 * figure's preferred height plus borders, paddings and rounded-corner allowance. canUndo just
 * reports a flag set through setUndoEnabled.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.form.RichTextEditPart;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.util.font.FontRegistry2;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class SetRichTextCommand extends BaseCommand {
	RichText richText;
	StyleRange [] spans;
	String text;
	String previousText;
	List<TextRange> previousRanges;
	LnFTextBox previousLookNFeel;
	private RichTextEditPart container;
	private DimensionStyle previousDimensionStyle;
	/**
	 * Defaults to true; when false the command reports itself as not undoable.
	 */
	private boolean undoEnabled = true;

	public SetRichTextCommand(RichText richText, String text, StyleRange [] spans, 
			RichTextEditPart container) {
		this.richText = richText;
		this.text = text;
		this.spans = spans;
		this.container = container;

		setTarget(richText);
	}
	
	public void setUndoEnabled(boolean undoEnabled)
	{
		this.undoEnabled = undoEnabled;
	}
	
	public boolean canUndo()
	{
		return this.undoEnabled;
	}

	public void execute() {
		previousText = richText.getText();
		previousRanges = new ArrayList<TextRange>();
		for (TextRange range : richText.getRanges()) {
			// Each range is stored through copyWithOwner bound to this rich text, and undo
			// restores the list with setRanges.
			previousRanges.add(range.copyWithOwner(richText));
		}
		// The look is cloned so the later updateLnF and line-height change leave the snapshot as
		// it was.
		previousLookNFeel = (LnFTextBox) richText.getLookNFeel().getClone();
		
		richText.setText(text);
		richText.removeAllRanges();

		// Each span becomes a range from start to start + length, so start 5 with length 3 covers
		// 5 to 8; its font, foreground and underline/strikeout flags are read directly.
		for (int i = 0; i < spans.length; i++) {
			StyleRange span = spans[i];
			
			FontStyle fontStyle = new FontStyle();
			applyFont(fontStyle, span.font);
			
			// After applyFont fills family, size and style data, the registry resolves the family
			// and style name back onto the same FontStyle.
			FontRegistry2.getInstance().applyFontToStyle(fontStyle.getFontFace().getFamily(), fontStyle.getFontFace().getStyleName(), fontStyle);

			richText.createRange(span.start, span.start + span.length, 
					fontStyle, span.foreground.getRed(), 
					span.foreground.getGreen(),
					span.foreground.getBlue(), span.underline, span.strikeout);
		}

		// An empty spans array leaves no ranges, so a default range is added to keep at least one.
		if(richText.getRanges().size() == 0) {
			richText.createDefaultRange();
		}

		richText.updateLnF();

		previousLookNFeel.getFontStyle().getFontSize();
		previousLookNFeel.getTextStyle().getLineHeight();

		// updateLnF may reset the text style, so the previous line height is written back
		// afterwards.
		richText.getLookNFeel().getTextStyle().setLineHeight(previousLookNFeel.getTextStyle().getLineHeight());

		// Forces autofit on repaint
		addForwardChange(new PropertyChangeRecord(richText, "autofit_text"));
		addForwardChange(new PropertyChangeRecord(richText, "_name"));
	}

	/**
	 * Only grows the box: with preferred height 40, borders 1 and 1 and padding 4 and 4, finalH is
	 * 50, so a height of 45 is raised to 50 while 60 stays 60.
	 */
	protected void fitHeight() 
	{
		LookNFeel look = richText.getLookNFeel();
		previousDimensionStyle = look.getDimensionStyle().getClone();
		EVCDimension newSize = look.getSize();
		
		// A height hint of -1 leaves height unconstrained, giving the text height wrapped at the
		// figure's current width.
		Dimension dim = container.getTextFigure().getPreferredSize(container.getTextFigure().getSize().width, -1);
		int topPadding = 0;
		int bottomPadding = 0;
		int topBorderOuterArcPadding = 0;
		int bottomBorderOuterArcPadding = 0;

		// Rounded corners need extra top and bottom room, computed from a radius derived from the
		// current width, height and border radius.
		if (look.getBorderStyle().isRounded()) {
			int r = (int) BorderStyle.calculateRadius(look.getSize().width, look.getSize().height, look.getBorderStyle().getRadius());
			topBorderOuterArcPadding = (int) look.getBorderStyle().calculateTopBorderSegmentPadding(r);
			bottomBorderOuterArcPadding = (int) look.getBorderStyle().calculateBottomBorderSegmentPadding(r);
		}

		if (look.getPaddingStyle().getHasPadding()) {
			topPadding = look.getPaddingStyle().getTopPadding();
			bottomPadding = look.getPaddingStyle().getBottomPadding();
		}

		int totalPadding = (int) (look.getBorderStyle().getSeenTopWidth()
				+ look.getBorderStyle().getSeenBottomWidth() + topPadding
				+ bottomPadding + topBorderOuterArcPadding + bottomBorderOuterArcPadding);

		int finalH = dim.height + totalPadding;

		if (newSize.height < finalH) {
			newSize.height = finalH;
		}
		
		if (!newSize.equals(look.getSize())) {				
			look.getDimensionStyle().setSize(new Size(newSize));
			richText.firePropertyChange(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), previousDimensionStyle, look.getDimensionStyle());
		}
	}
	
	/**
	 * Only the first FontData is read; a font with none leaves the FontStyle untouched. Its height
	 * in points is converted to pixels.
	 */
	private void applyFont(FontStyle fontStyle, Font font) {
		FontData fd = null;
		if(font.getFontData().length > 0) {
			fd = font.getFontData()[0];
		}
		
		if(fd != null) {
			fontStyle.setFamily(FontRegistry2.getInstance().getFamilyName(font));
			fontStyle.setSize(FontRegistry2.toPixels(fd.getHeight()));

			EVCFontData evcFontData = FontRegistry2.getInstance().findFontData(font);
			if (evcFontData != null) {
				fontStyle.setStyleData(FontRegistry2.getInstance().toFontStyleData(evcFontData));
			}
		}
	}

	/**
	 * The property records make the view autofit the text and refresh again after the restore.
	 */
	public void undo() {
		richText.setText(previousText);
		richText.setRanges(previousRanges);
		richText.setLookNFeel(previousLookNFeel);

		// Forces autofit on repaint
		addReverseChange(new PropertyChangeRecord(richText, "autofit_text"));
		addReverseChange(new PropertyChangeRecord(richText, "_name"));
	}
}
