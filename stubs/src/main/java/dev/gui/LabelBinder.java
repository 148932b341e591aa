package dev.gui;

import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * Stand-in for the licensing library's label binder: hands each change of a label's text to a
 * handler.
 */
public class LabelBinder {

	public LabelBinder(JLabel label, PropertyChangeListener handler) {
		label.addPropertyChangeListener("text", handler);
	}
}
