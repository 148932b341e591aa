package com.synezo.evc.gui.controls;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;

import javafx.scene.control.SpinnerValueFactory;

/**
 * a spinner field that commits the typed value before a decrement that would go below the minimum
 */
public class SpinnerField extends PropertiesSpinner {
	
	public static final String ID = "PSpinner";
	
	@Override
	public void decrement(int steps) {
		SpinnerValueFactory<Double> valueFactory = this.getValueFactory();
		Double currentValue = this.getValue();
		Double minValue = ((SpinnerValueFactory.DoubleSpinnerValueFactory) valueFactory).getMin();
		
		// When the step would pass the minimum, the typed text is committed first so the factory
		// decrements from the edited value.
		if (currentValue - steps < minValue) {
			commitValue();
			
			valueFactory.decrement(steps);
		} else {
			super.decrement(steps);
		}
		
	}
}
