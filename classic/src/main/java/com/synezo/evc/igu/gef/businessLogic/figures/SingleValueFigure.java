package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.GridData;
import org.eclipse.swt.graphics.Image;

/**
 * One-slot parentheses figure whose leading image also carries a text label.
 */
public class SingleValueFigure extends ParenthesesFigure {

	private ImageLabelFigure valueFigure;

	/**
	 * Creates the figure with a single slot
	 * 
	 * @param image the image shown before the slot
	 */
	public SingleValueFigure(Image image) {
		super(image, 1);
	}

	/**
	 * Runs from the superclass constructor. That is the only place valueFigure gets assigned, and
	 * setText depends on it.
	 */
	@Override
	protected void addImage(Image image) {
		valueFigure = new ImageLabelFigure(image);

		valueFigure.setFont(ThemeResources.openSansRegular7);

		content.add(valueFigure);
		content.setConstraint(
				valueFigure,
				new GridData(GridData.CENTER, GridData.BEGINNING, false,
						false));
	}

	public void setText(String text) {
		valueFigure.setText(text);
	}
}
