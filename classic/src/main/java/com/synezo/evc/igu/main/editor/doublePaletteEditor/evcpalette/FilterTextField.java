package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Custom text field.
 */

public class FilterTextField extends NumericSpinner {
	
	/** Defines if the filter text is editable or not */
	private boolean editable;

	/** The value before rounding, from which proportional changes are scaled. */
	private double rawValue;
	
	/**
	 * Creates a new filter text field.
	 * 
	 * @param parent
	 * @param style
	 * @param textStyle
	 * @param editable {@code true} if the text field must be editable, {@code false} otherwise
	 * @param propertyFiringComposite Composite that fires property change events when the text changes.
	 * @param propertyName
	 */
	public FilterTextField(Composite parent, int style, int textStyle, boolean editable, PropertyChangeComposite propertyFiringComposite, String propertyName) {
		// Fields are assigned only after the super constructor returns. Anything that constructor
		// triggers sees editable as false.
		super(parent, style, textStyle, SWT.NONE, propertyFiringComposite, propertyName);
		this.editable = editable;
	}

	@Override
	protected void addKeyHandler() {
		// Reuses the numeric key and modify listeners, which consult isEditable through the static
		// accessor below.
		this.addKeyListener(new NumericKeyListener(this));
	}

	@Override
	protected void addValueListener() {
		this.addModifyListener(new NumericModifyListener(this));
	}

	
	public double getRawValue() {
		return rawValue;
	}

	public void setRawValue(double rawValue) {
		this.rawValue = rawValue;
	}

	/**
	 * @return {@code true} while the user is changing the value.
	 */
	public boolean isEditing() {
		return userChanging;
	}

	/**
	 * The text is valid under the rules the field commits a typed value with: digits only, zeros
	 * only when the field is editable, and no more digits than the maximum has.
	 */
	public boolean isValidValue() {
		String value = getText();
		return value.matches("[\\d]+") && (!value.matches("[0]+") || editable) && value.length() <= digitCount;
	}

	/**
	 * @param filterTextField
	 * @return {@code true} if the text is editable, {@code false} otherwise.
	 */
	static boolean isEditable(FilterTextField filterTextField) {
		return filterTextField.editable;
	}

}
