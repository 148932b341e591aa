package com.jp.protection.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the licensing library's licence error dialog: a modal Swing dialog that shows the
 * heading, message, error text and the other texts set on it, one under another, with an OK
 * button that closes it.
 */
public class LicenseErrorDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextArea text = new JTextArea(12, 48);

	private String message;

	private String heading;

	private String footer;

	private String label;

	private String hint;

	private String note;

	private String caption;

	private String errorText;

	public LicenseErrorDialog(Component component) {
		super(component == null ? null : SwingUtilities.getWindowAncestor(component), Dialog.ModalityType.APPLICATION_MODAL);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** Shows the dialog centred over its owner until it is closed. */
	public static void showDialog(LicenseErrorDialog dialog) {
		dialog.pack();
		Window owner = dialog.getOwner();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}

	/** Puts the texts set on the dialog into it, the empty ones left out. */
	public void refresh() {
		StringBuilder builder = new StringBuilder();
		for (String part : new String[] { caption, heading, label, message, errorText, hint, note, footer }) {
			if (part != null && part.length() > 0) {
				builder.append(builder.length() == 0 ? "" : "\n\n").append(part);
			}
		}
		text.setText(builder.toString());
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
