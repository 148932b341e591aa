/*
 * Replaces the text and style ranges of a RichText with the text and SWT StyleRanges from an
 * editor, then grows the component so the text fits. execute first saves the old text, copies of
 * the ranges and a clone of the look-and-feel. It then turns each StyleRange into a FontStyle and
 * color range and calls updateSize, which measures the text figure of the host edit part. undo
 * restores the saved text, ranges and look-and-feel, and reports the dimension style saved by
 * updateSize.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.form.TextBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Class representing the command that modifies the style of a text.
 * 
 */
public class RichTextStyleCommand extends Command {
	RichText richText;
	String newText;
	StyleRange[] styleRanges;
	String oldText;
	List<TextRange> oldRanges;
	LnFTextBox oldLookNFeel;
	TextBoxEditPart host;
	/**
	 * Set in updateSize, so undo relies on execute having reached it.
	 */
	private DimensionStyle oldDimensionStyle;

	public RichTextStyleCommand(RichText richText, String text, StyleRange[] styleRanges, TextBoxEditPart host){
		this.richText = richText;
		this.newText = text;
		this.styleRanges = styleRanges;
		this.host = host;
	}

	public void execute() {
		oldText = richText.getText();
		oldRanges = new ArrayList<TextRange>();
		for(TextRange range : richText.getRanges()){
			// Each range is copied with richText as owner, so undo gets ranges that
			// removeAllRanges does not affect.
			oldRanges.add(range.copyWithOwner(richText));
		}
		// A clone is saved so that later updateLnF and resize calls do not change the undo state.
		oldLookNFeel = (LnFTextBox) richText.getLookNFeel().getClone();
		richText.removeAllRanges();
		richText.setText(newText);

		FontStyle fontStyle;
		for(int i = 0; i < styleRanges.length; ++i){
			StyleRange range = styleRanges[i];
			fontStyle = new FontStyle();
			// Both range.font and range.foreground are dereferenced, so each StyleRange must carry
			// both.
			applyFont(fontStyle, range.font);
			// The end offset is start plus length; for example, start 5 and length 3 give a range
			// from 5 to 8.
			richText.createRange(range.start, range.start + range.length, fontStyle	, range.foreground.getRed(),
					range.foreground.getGreen(), range.foreground.getBlue(), range.underline, range.strikeout);
		}
		// With no style ranges, a default range is created, so the text always has at least one
		// range.
		if(richText.getRanges().size() == 0){
			richText.createDefaultRange();
		}

		richText.updateLnF();
		// The line height is copied back from the snapshot after updateLnF, so the rebuild keeps
		// the previous line height.
		richText.getLookNFeel().getTextStyle().setLineHeight(oldLookNFeel.getTextStyle().getLineHeight());
		richText.firePropertyChange("_name", null, null);
		this.updateSize();
	}

	/**
	 * Grows the height of the component so that the modified text fits in it.
	 */
	protected void updateSize(){
		LookNFeel lookNFeel = richText.getLookNFeel();
		// The dimension style is saved before any resize; undo sends it as the restored value.
		oldDimensionStyle = lookNFeel.getDimensionStyle().getClone();
		EVCDimension dim = lookNFeel.getSize();
		// The preferred size is measured at the current figure width with height left open (-1),
		// so wrapped lines count.
		Dimension d = host.getTextFigure().getPreferredSize(host.getTextFigure().getSize().width, -1);
		int bPaddingTop = 0, bPaddingBottom = 0, padding = 0, bRadius = 0;
		if (lookNFeel.getBorderStyle().isRounded()){
			bRadius = (int) BorderStyle.calculateRadius(lookNFeel.getSize().width, lookNFeel.getSize().height, lookNFeel.getBorderStyle().getRadius());
			bPaddingTop = (int) lookNFeel.getBorderStyle().calculateTopBorderSegmentPadding(bRadius);
			bPaddingBottom = (int) lookNFeel.getBorderStyle().calculateBottomBorderSegmentPadding(bRadius);
		}
		if (lookNFeel.getPaddingStyle().getHasPadding()){
			padding = lookNFeel.getPaddingStyle().getTopPadding();
			padding += lookNFeel.getPaddingStyle().getBottomPadding();
		}
		int getBorders = (int) (lookNFeel.getBorderStyle().getSeenTopWidth() + lookNFeel.getBorderStyle().getSeenBottomWidth());
		// For example, text 40 high, padding 4+4, borders 1+1 and no rounded corners give 50.
		int maxHeight = d.height + padding + getBorders + bPaddingTop + bPaddingBottom;

		// The height is only ever increased, never reduced.
		if(dim.height < maxHeight){
			dim.height = maxHeight;
		}
		// Property events fire only when the computed size differs from the stored size.
		if(!dim.equals(lookNFeel.getSize())){
			lookNFeel.getDimensionStyle().setSize(new Size(dim));
			richText.firePropertyChange("sizeChanged", null, dim);
			richText.firePropertyChange("_dimension_style_property", oldDimensionStyle, lookNFeel.getDimensionStyle());
		}
	}

	/**
	 * Copies the properties of the given font (Font) into the font style (FontStyle).
	 */
	private void applyFont(FontStyle fontStyle, Font font){
		FontData fd = null;
		// Only the first FontData is used; with an empty array the font style keeps its defaults.
		if(font.getFontData().length > 0){
			fd = font.getFontData()[0];
		}
		if (fd != null) {
			fontStyle.setFamily(fd.getName());
			// Scaled by the display dpi.y / 96; e.g. height 12 with dpi.y 120 gives 15. The
			// int cast truncates.
			double displayFactor = GefUtilities.dpi.y/96d;
			fontStyle.setSize((int)(fd.getHeight() * displayFactor));
		
			// The style bits are masked separately, so a bold italic font sets both strings.
			int italic = fd.getStyle() & SWT.ITALIC;
			int bold = fd.getStyle() & SWT.BOLD;
			
			if(italic == SWT.ITALIC){
				fontStyle.setStyleString("italic");
			}
			else{
				fontStyle.setStyleString("normal");
			}
			
			if(bold == SWT.BOLD){
				fontStyle.setWeightString("bold");
			}
			else{
				fontStyle.setWeightString("normal");
			}
		}
	}

	public void undo(){
		DimensionStyle st = richText.getLookNFeel().getDimensionStyle();
		richText.setText(oldText);
		richText.setRanges(oldRanges);
		// The look-and-feel clone from execute is put back whole, which also reverts changes made
		// by updateLnF.
		richText.setLookNFeel(oldLookNFeel);
		richText.firePropertyChange("_name", null, null);
		richText.firePropertyChange("_dimension_style_property", st, oldDimensionStyle);
	}
}
