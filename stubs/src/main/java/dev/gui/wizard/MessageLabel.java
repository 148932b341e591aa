package dev.gui.wizard;

import javax.swing.JLabel;

/**
 * Stand-in for the licensing library's message label: the label, at the top of its cell, that
 * shows a wizard page's message and labels the page.
 */
public class MessageLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public MessageLabel(WizardPageBase page) {
		setVerticalAlignment(TOP);
		setLabelFor(page);
	}
}
