package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Text;

/**
 * Fits a cell editor's Text control inside the figure: its bounds shrink by padding,
 * rounded-corner offsets and non-single border widths, then become absolute coordinates.
 */
public class FigureCellEditorLocator implements CellEditorLocator {

	/**
	 * The Figure used to determine the size and location of the <code>Text</code> control.
	 */
	private IFigure figure;

	private LnFAttributeForm form;

	/**
	 * Constructs a FigureCellEditorLocator based on the given Figure. The Figure is
	 * used to determine the size and location of the control.
	 * 
	 * @param figure
	 *            the IFigure which controls the bounds of the Text control.
	 */
	public FigureCellEditorLocator(IFigure figure, LnFAttributeForm form) {
		this.figure = figure;
		this.form = form;
	}

	/**
	 * The cell editor's control must be a Text, or the cast throws. Insets come off in parent
	 * coordinates, before translateToAbsolute, so both use one space.
	 */
	public void relocate(CellEditor celleditor) {
		Text txt = (Text) celleditor.getControl();

		PaddingStyle paddingStyle = form.getPaddingStyle();
		// A copy, so the insets below never move or resize the figure itself.
		Rectangle rec = figure.getBounds().getCopy();
		applyPadding(rec, paddingStyle);

		BorderStyle borderStyle = form.getBorderStyle();
		// rounded corner offset padding (to not show the rounded border corner)
		int topRoundedBorderPadding = 0;
		int leftRoundedBorderPadding = 0;
		int bottomRoundedBorderPadding = 0;
		int rightRoundedBorderPadding = 0;
		// Without a rounded border all four offsets stay 0, so this step leaves rec unchanged.
		if (form.getBorderStyle().isRounded()) {
			int r = (int) BorderStyle.calculateRadius(form.getSize().width, form.getSize().height, form.getBorderStyle()
					.getRadius());
			topRoundedBorderPadding = (int) form.getBorderStyle().calculateTopBorderSegmentPadding(r);
			leftRoundedBorderPadding = (int) form.getBorderStyle().calculateLeftBorderSegmentPadding(r);
			bottomRoundedBorderPadding = (int) form.getBorderStyle().calculateBottomBorderSegmentPadding(r);
			rightRoundedBorderPadding = (int) form.getBorderStyle().calculateRightBorderSegmentPadding(r);
		}
		rec.x += leftRoundedBorderPadding;
		rec.y += topRoundedBorderPadding;
		// For example, left 3 and right 3 on width 100 give 94. Nothing here keeps the result at
		// or above zero.
		rec.width -= (leftRoundedBorderPadding + rightRoundedBorderPadding);
		rec.height -= (topRoundedBorderPadding + bottomRoundedBorderPadding);
		// Single borders skip this step, so their widths are not taken off the rectangle.
		if (!borderStyle.isUniform()) {
			rec.x += borderStyle.getSeenLeftWidth();
			rec.y += borderStyle.getSeenTopWidth();
			rec.width -= (borderStyle.getSeenLeftWidth() + borderStyle.getSeenRightWidth());
			rec.height -= (borderStyle.getSeenTopWidth() + borderStyle.getSeenBottomWidth());
		}

		IFigure parent = figure.getParent();
		// The bounds are relative to the parent, so the figure must already have a parent.
		parent.translateToAbsolute(rec);

		// now set the control with all information
		txt.setBackground(figure.getBackgroundColor());
		txt.setForeground(figure.getForegroundColor());
		txt.setFont(figure.getFont());

		txt.setBounds(rec.x, rec.y, rec.width, rec.height);
	}
	
	/**
	 * Changes rec in place. For example, x 10, width 100, left 4, right 6 give x 14, width 90.
	 */
	private void applyPadding(Rectangle rec, PaddingStyle paddingStyle) {
		int pTop = paddingStyle.getTopPadding();
		int pLeft = paddingStyle.getLeftPadding();
		int pRight = paddingStyle.getRightPadding();
		int pBottom = paddingStyle.getBottomPadding();
		rec.x += pLeft;
		rec.y += pTop;
		rec.width -= (pRight + pLeft);
		rec.height -= (pTop + pBottom);
	}
}
