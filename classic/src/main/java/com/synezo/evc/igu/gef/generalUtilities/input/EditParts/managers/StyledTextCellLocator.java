/*
 * Positions an EVCStyledText cell editor over its figure and styles all of its text from the
 * figure's colors and the look-and-feel's font and decoration. relocate builds one style range
 * over the current text, then sets colors, font and absolute bounds on the control. setLookNFeel
 * changes what the next relocate reads.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;

/**
 * This class is used to position the celleditor for the StyledText.
 * 
 * 
 */
public class StyledTextCellLocator implements CellEditorLocator {
	protected IFigure figure;
	protected LookNFeel lookNFeel;

	public StyledTextCellLocator(IFigure f, LookNFeel _lookNFeel) {
		figure = f;
		lookNFeel = _lookNFeel;
	}

	@Override
	public void relocate(CellEditor celleditor) {
		EVCStyledText text = (EVCStyledText) celleditor.getControl();
		Rectangle rect = figure.getBounds().getCopy();
		// The bounds are copied before translating, so the figure's own bounds stay unchanged.
		figure.translateToAbsolute(rect);

		Color bgColor = figure.getBackgroundColor();
		Color fgColor = figure.getForegroundColor();

		EVCColor background = new EVCColor(bgColor.getRed(),
				bgColor.getGreen(), bgColor.getBlue());
		EVCColor foreground = new EVCColor(fgColor.getRed(),
				fgColor.getGreen(), fgColor.getBlue());

		// normalizeWhite adjusts the background only outside preview.
		if (!GefHelpers.isPreviewActive())
			background = GefHelpers.normalizeWhite(background, foreground);

		// The range runs from offset 0 over the whole current text; an empty text gives a
		// zero-length range.
		StyleRange editorControl = new StyleRange(0, text.getText().length(), ResourceManager.getColor(foreground
				.getRed(), foreground.getGreen(), foreground.getBlue()),
				ResourceManager.getColor(background.getRed(), background
						.getGreen(), background.getBlue()));

		// The range font comes from the look-and-feel's family, style name and size, while the
		// control font set below comes from the figure.
		editorControl.font = FontRegistry2.getInstance().getSwtFont(
				lookNFeel.getFontStyle().getFontFace().getFamily(),
				lookNFeel.getFontStyle().getFontFace().getStyleName(),
				lookNFeel.getFontStyle().getFontSize(), false, false);

		// Each flag is set only when the decoration equals its own code, so at most one of
		// underline and strikeout is on.
		editorControl.underline = lookNFeel.getTextStyle().getTextDecoration() == 11;
		editorControl.strikeout = lookNFeel.getTextStyle().getTextDecoration() == 12;

		text.setStyleRange(editorControl);

		text.setForeground(ResourceManager.getColor(foreground.getRed(),
				foreground.getGreen(), foreground.getBlue()));
		text.setBackground(ResourceManager.getColor(background.getRed(),
				background.getGreen(), background.getBlue()));
		text.setFont(figure.getFont());
		text.setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * @param lookNFeel the lookNFeel to set
	 */
	public void setLookNFeel(LookNFeel lookNFeel) {
		this.lookNFeel = lookNFeel;
	}
}
