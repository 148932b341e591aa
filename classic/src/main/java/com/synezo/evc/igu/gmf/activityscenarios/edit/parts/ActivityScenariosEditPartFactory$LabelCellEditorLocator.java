/*
 * Positions the SWT Text of an in-place editor over a draw2d Label. It takes the label's text
 * bounds and converts them to absolute coordinates. It then resizes them to the text's preferred
 * size plus two average character widths, and moves the control only when the bounds differ.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

class ActivityScenariosEditPartFactory$LabelCellEditorLocator implements CellEditorLocator {

	private Label label;

	public ActivityScenariosEditPartFactory$LabelCellEditorLocator(Label label) {
		this.label = label;
	}

	public Label getLabel() {
		return label;
	}

	@Override
	public void relocate(CellEditor celleditor) {
		Text text = (Text) celleditor.getControl();
		// A copy is taken so that the translation below does not change the label's own bounds.
		Rectangle rect = getLabel().getTextBounds().getCopy();

		getLabel().translateToAbsolute(rect);
		// With a null or disposed font, the size stays that of the label's text bounds. Otherwise,
		// with an average width of 7, the preferred width grows by 14 pixels.
		if (text.getFont() != null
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
