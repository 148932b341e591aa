/*
 * Positions and colours the SWT Text of an in-place editor over a WrappingLabel. The label's text
 * bounds are made absolute. When the label shows truncated, non-empty text, the editor keeps the
 * label's width and takes the height the text needs at that width. Otherwise it takes the text's
 * preferred size plus two average character widths, or keeps the label's size if the font is null
 * or disposed.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrappingLabel;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

class ActivityScenariosEditPartFactory$TextCellEditorLocator implements CellEditorLocator {

	private WrappingLabel wrapLabel;

	public ActivityScenariosEditPartFactory$TextCellEditorLocator(WrappingLabel wrapLabel) {
		this.wrapLabel = wrapLabel;
	}

	public WrappingLabel getWrapLabel() {
		return wrapLabel;
	}

	@Override
	public void relocate(CellEditor celleditor) {
		Text text = (Text) celleditor.getControl();
		// A copy is taken so that translating it does not change the label's own bounds.
		Rectangle rect = getWrapLabel().getTextBounds().getCopy();

		// give the edit control the theme's colours
		text.setBackground(ThemeResources.textAreaBackground);
		text.setForeground(ThemeResources.foregroundColor);

		getWrapLabel().translateToAbsolute(rect);
		if (getWrapLabel().isTextTruncated()
				&& getWrapLabel().getText().length() > 0) {
			// Using the current width as the hint keeps that width fixed and lets SWT compute the
			// height for it, so long text gets more height instead of spreading sideways.
			rect.setSize(new Dimension(text.computeSize(rect.width, SWT.DEFAULT)));
		} else if (text.getFont() != null
				&& !text.getFont().isDisposed()) {
			int avr = FigureUtilities.getFontMetrics(text.getFont())
					.getAverageCharWidth();
			// leave room for two extra characters
			rect.setSize(new Dimension(text.computeSize(SWT.DEFAULT, SWT.DEFAULT)).expand(avr * 2, 0));
		}
		// Calling setBounds only on change avoids resetting the control when it is already in
		// place.
		if (!rect.equals(new Rectangle(text.getBounds()))) {
			text.setBounds(rect.x, rect.y, rect.width, rect.height);
		}
	}
}
