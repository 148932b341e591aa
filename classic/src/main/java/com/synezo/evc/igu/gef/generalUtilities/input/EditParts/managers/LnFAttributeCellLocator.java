/*
 * Places and styles a cell editor control over a composite look-and-feel attribute figure. The
 * figure's bounds are shrunk by the corner padding of a rounded border and by the visible widths
 * of a non-uniform border, mapped to absolute coordinates, and applied to the control together
 * with colors from the figure and text figure and the text figure's font. setLnFAttributes swaps
 * the attributes read by the next relocate call.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * This class is used to position the cell editor for the parts of the
 * composite lnf attribute.
 */
public class LnFAttributeCellLocator implements CellEditorLocator {
	private IFigure figure;
	private IFigure textFigure;
	LnFAttributeForm lnFAttributes;

	public LnFAttributeCellLocator(IFigure figure, IFigure textFigure,
			LnFAttributeForm lnFAttributes) {
		this.figure = figure;
		this.textFigure = textFigure;
		this.lnFAttributes = lnFAttributes;
	}

	/**
	 * @see org.eclipse.gef.tools.CellEditorLocator#relocate(org.eclipse.jface.viewers.CellEditor)
	 */
	@Override
	public void relocate(CellEditor celleditor) {

		Control text = celleditor.getControl();
		// A copy, so the insets below leave the figure's own bounds unchanged.
		Rectangle rect = figure.getBounds().getCopy();

		BorderStyle style = lnFAttributes.getBorderStyle();

		int topCorners = 0;
		int bottomCorners = 0;
		int leftCorners = 0;
		int rightCorners = 0;

		// For a border that is not rounded the four paddings stay zero.
		if (lnFAttributes.getBorderStyle().isRounded()) {
			// The radius comes from the attribute's size and border radius and is truncated to int
			// before each side's padding is computed.
			double radio = BorderStyle.calculateRadius(
					lnFAttributes.getSize().width,
					lnFAttributes.getSize().height,
					(lnFAttributes.getBorderStyle().getRadius()));

			topCorners = (int) (lnFAttributes.getBorderStyle()
					.calculateTopBorderSegmentPadding((int)radio));
			leftCorners = (int) (lnFAttributes.getBorderStyle()
					.calculateLeftBorderSegmentPadding((int)radio));
			bottomCorners = (int) (lnFAttributes.getBorderStyle()
					.calculateBottomBorderSegmentPadding((int)radio));
			rightCorners = (int) (lnFAttributes.getBorderStyle()
					.calculateRightBorderSegmentPadding((int)radio));
		}

		// Example: bounds (10, 10, 100, 40) with paddings top 3, left 4, bottom 3, right 4 become
		// (14, 13, 92, 34).
		rect.x += leftCorners;
		rect.y += topCorners;
		rect.width -= leftCorners + rightCorners;
		rect.height -= topCorners + bottomCorners;

		// Continuing the example, seen widths left 2, top 1, right 2, bottom 1 give (16, 14, 88,
		// 32); a uniform border adds no inset at this step.
		if (!style.isUniform()) {
			rect.x += style.getSeenLeftWidth();
			rect.y += (int) style.getSeenTopWidth();
			rect.width -= (style.getSeenLeftWidth() + style.getSeenRightWidth());
			rect.height -= (int) style.getSeenTopWidth() + style
					.getSeenBottomWidth();
		}

		// The insets are applied in the figure's own coordinates, and only the final rectangle is
		// mapped to the absolute coordinates the control needs.
		figure.translateToAbsolute(rect);

		Color bgColor = figure.getBackgroundColor();
		Color fgColor = textFigure.getForegroundColor();

		EVCColor background = new EVCColor(bgColor.getRed(),
				bgColor.getGreen(), bgColor.getBlue());
		EVCColor foreground = new EVCColor(fgColor.getRed(),
				fgColor.getGreen(), fgColor.getBlue());
		
		// Outside preview the background passes through normalizeWhite with the foreground; in
		// preview the figure's background is used as is.
		if (!GefHelpers.isPreviewActive())
			background = GefHelpers.normalizeWhite(background, foreground);

		text
				.setForeground(ResourceManager.getColor(
						foreground.getRed(), foreground
								.getGreen(), foreground.getBlue()));
		
		text
		.setBackground(ResourceManager.getColor(background
						.getRed(), background.getGreen(),
						background.getBlue()));

		text.setFont(textFigure.getFont());
		// A font style composite also receives the foreground color for its items.
		if (text instanceof FontStyleComposite)
			((FontStyleComposite)text).setItems(ResourceManager.getColor(
				foreground.getRed(), foreground.getGreen(), foreground
						.getBlue()));
		// The control starts one pixel right of the area and is one pixel narrower, so its right
		// edge stays put; a width of 88 becomes 87.
		text.setBounds(rect.x + 1, rect.y, rect.width - 1, rect.height);
	}

	/**
	 * Replaces the look and feel attributes used to position the editor.
	 * 
	 * @param lnFAttributes
	 *            the new look and feel attributes
	 */
	public void setLnFAttributes(LnFAttributeForm lnFAttributes) {
		this.lnFAttributes = lnFAttributes;
	}
}
