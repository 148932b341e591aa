package dev.gui;

import javax.swing.JFormattedTextField;

/**
 * Stand-in for the licensing library's base input component: a formatted text field.
 */
public class BaseCompo extends JFormattedTextField {

	public BaseCompo(JFormattedTextField.AbstractFormatter formatter) {
		super(formatter);
	}
}
