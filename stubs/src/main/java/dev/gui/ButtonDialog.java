package dev.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Stand-in for the licensing library's button dialog: a dialog with OK, cancel and an extra
 * button in a row at its bottom; subclasses give them their texts and actions.
 */
public class ButtonDialog extends BaseDialog {

	protected JButton okButton = new JButton("OK");

	protected JButton cancelButton = new JButton("Cancel");

	protected JButton extraButton = new JButton();

	public ButtonDialog() {
		this((Frame) null);
	}

	public ButtonDialog(Frame owner) {
		super(owner);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(extraButton);
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}
}
