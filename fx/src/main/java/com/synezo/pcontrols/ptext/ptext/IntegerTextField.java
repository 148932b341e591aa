/*
 * Text field that accepts only digits, up to a value of 65535.
 */
package com.synezo.pcontrols.ptext.ptext;

import javafx.scene.control.TextFormatter;

public class IntegerTextField extends BaseTextField {
	public final static String ID="PText";

	public IntegerTextField() {
		setMaxLength(5);
		setTextFormatter(new TextFormatter<>(change -> {
			// Deletions pass unchanged. Inserted text loses its non-digits and is dropped if the
			// result is empty, unparsable or above 65535; typing 7 after 6553 is dropped.
			String newText = change.getText();
			if (newText.isEmpty()) {
				return change;
			}
			if (!newText.matches("[0-9]*")) {
				change.setText(newText.replaceAll("[^0-9]", ""));
			}
			try {
				if (change.getControlNewText().isEmpty() ||(Integer.valueOf(change.getControlNewText()).intValue() > 65535)) {
					change.setText("");
				}
			} catch (NumberFormatException e) {
				change.setText("");
			}
			return change;
		}));
	}
}
