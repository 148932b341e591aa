/*
 * Wraps a single left-aligned, opaque, blue-text Label in a margin-free GridLayout where it fills
 * and grabs all space; the label starts with the given path as text and a fixed tooltip.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

public class LabelFigure extends Figure {
	Label label = null;

	public LabelFigure(String initialPath) {
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayoutManager(layout);

		label = new Label();
		label.setForegroundColor(ColorConstants.blue);
		label.setOpaque(true);
		label.setLabelAlignment(PositionConstants.LEFT);
		String toolTip = "Open the file";
		label.setText(initialPath);
		label.setToolTip(new Label(toolTip));

		layout.setConstraint(label, new GridData(SWT.FILL, SWT.FILL, true, true));
		add(label);
	}

	public Label getLabel() {
		return label;
	}

	/**
	 * Changes only the label's text; the tooltip stays as set in the constructor.
	 */
	public void setText(String text) {
		label.setText(text);
	}

}
