/*
 * A parenthesised slot figure whose leading element is a ComboFigure built from the image instead
 * of a plain image. setText and getValueField reach that combo.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import org.eclipse.draw2d.GridData;
import org.eclipse.swt.graphics.Image;

public class ValueFieldFigure extends ParenthesesFigure {

	private ComboFigure valueField;

	public ValueFieldFigure(Image image, int numSlots) {
		super(image, numSlots);
	}

	@Override
	protected void addImage(Image image) {
		// This is assigned while the superclass constructor runs, since ParenthesesFigure calls
		// addImage there. The field has no initializer, so the value is not overwritten
		// afterwards.
		valueField = new ComboFigure(image, false);
		valueField.setGridAlignment(GridData.CENTER, GridData.CENTER);
		content.add(valueField);
		content.setConstraint(
				valueField,
				new GridData(GridData.CENTER, GridData.BEGINNING, false,
						false));
	}

	public void setText(String text) {
		valueField.setComboText(text);
	}

	public ComboFigure getValueField() {
		return this.valueField;
	}
}
