package com.synezo.evc.igu.main;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** Editor de un rango de números.*/
class DoubleRangeFieldEditor extends StringFieldEditor {

	/**
	 * @uml.property  name="minValue"
	 */
	private double minValue = 0.009;
	/**
	 * @uml.property  name="maxValue"
	 */
	private double maxValue = 99.999;

	final UserInterfacePreferencePage page;

	/** Crea una instancia del editor de un rango de números.*/
	public DoubleRangeFieldEditor(UserInterfacePreferencePage page, String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		this.page= page;
	}

	/**
	 * @see org.eclipse.jface.preference.StringFieldEditor#doCheckState()
	 */
	protected boolean doCheckState() {

		final Text text = getTextControl();
		if (text == null) {
			return false;
		}

		try {
			NumberFormat nf = NumberFormat.getInstance();
			ParsePosition pp = new ParsePosition(0);
			// Parsing with a ParsePosition does not throw: it returns null when nothing parses and
			// leaves the index at the first unparsed character.
			final Number number = nf.parse(text.getText(), pp);
			if (number == null) {
				showErrorMessage();
				return false;
			}
			final double value = UserInterfacePreferencePage.toInches(this.page,UserInterfacePreferencePage.toDouble(this.page,number));

			// The index check rejects trailing text: for "12abc" the parse yields 12 but stops at
			// index 2, short of length 5, so the input fails.
			if (value >= minValue && value <= maxValue
					&& pp.getIndex() == text.getText().length()) {
				clearErrorMessage();
				return true;
			}
			
		} catch (NumberFormatException e1) {
		}

		showErrorMessage();
		return false;

	}

	protected void doLoadDefault() {
		Text text = getTextControl();
		if (text != null) {
			double value = getPreferenceStore().getDefaultDouble(getPreferenceName());
			text.setText(NumberFormat.getNumberInstance().format(value));
		}
		valueChanged();
	}

	protected void doLoad() {
		Text text = getTextControl();
		if (text != null) {
			double value = getPreferenceStore().getDouble(getPreferenceName());
			text.setText(NumberFormat.getNumberInstance().format(value));

		}
	}

	protected void doStore() {
		final NumberFormat nf = NumberFormat.getInstance();	// Permitir puntos y comas
		try{
			final Double d = UserInterfacePreferencePage.toDouble(this.page,nf.parse(getTextControl().getText() ));
			getPreferenceStore().setValue(getPreferenceName(),
					d.doubleValue());					
		} catch (ParseException e1){	
			showErrorMessage();
		}
	}

}
