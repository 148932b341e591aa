/*
 * Shows the HTTP proxy settings as a check box with host, port, user and password fields beneath
 * it. setPreferences fills the fields from a Preferences node through HttpProxy, and getResultCode
 * reads them back into a new HttpProxy and saves it to that node. The check box drives
 * updateFields, so the four fields are editable only while the proxy is switched on. The
 * constructor and setPreferences both end with updateFields, so the enabled state matches the box
 * after every fill.
 */
package dev.gui.wizard;

import dev.net.HttpProxy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The connection page of a wizard: the HTTP proxy used to reach the server, loaded from and saved
 * to the wizard's preferences.
 */
public class PreferencesPage extends WizardPage {

	/**
	 * Null until setPreferences is called; while it is null, getResultCode builds the proxy but
	 * saves nothing.
	 */
	protected Preferences preferences;

	JCheckBox proxyBox = new JCheckBox("Use an HTTP proxy");
	JTextField hostField = new JTextField(20);
	JTextField portField = new JTextField(6);
	JTextField userField = new JTextField(20);
	JPasswordField passwordField = new JPasswordField(20);

	public PreferencesPage() {
		setName("PreferencesPage");
		JPanel fields = new JPanel(new GridBagLayout());
		String[] labels = { "Host", "Port", "User", "Password" };
		JTextField[] inputs = { hostField, portField, userField, passwordField };
		// In these constraints, anchor 21 is GridBagConstraints.LINE_START and 10 is CENTER, and
		// fill 2 is HORIZONTAL. The check box spans both columns of row 0.
		fields.add(proxyBox, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 21, 0, new Insets(0, 0, 5, 0), 0, 0));
		// Row i + 1 pairs labels[i] with inputs[i], so the two arrays must keep the same length
		// and order; passwordField fits in the JTextField array because JPasswordField extends
		// JTextField.
		for (int i = 0; i < inputs.length; i++) {
			fields.add(new JLabel(labels[i]), new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0, 21, 0, new Insets(0, 0, 5, 5), 0, 0));
			fields.add(inputs[i], new GridBagConstraints(1, i + 1, 1, 1, 1.0, 0.0, 21, 2, new Insets(0, 0, 5, 0), 0, 0));
		}
		proxyBox.addActionListener(e -> updateFields());
		add(fields, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, 10, 2, new Insets(15, 5, 0, 5), 0, 0));
		updateFields();
	}

	/**
	 * Sets the preferences the proxy is kept in and shows the proxy kept there.
	 */
	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
		HttpProxy proxy = new HttpProxy();
		proxy.loadPreferences(preferences);
		proxyBox.setSelected(proxy.isEnabled());
		hostField.setText(proxy.getHost());
		portField.setText(proxy.getPort());
		userField.setText(proxy.getUser());
		passwordField.setText(proxy.getPassword());
		updateFields();
	}

	/**
	 * Saves the proxy entered to the preferences.
	 *
	 * @return 1
	 */
	@Override
	public int getResultCode() {
		HttpProxy proxy = new HttpProxy();
		proxy.setEnabled(proxyBox.isSelected());
		// Host, port and user are trimmed, while the password is kept exactly as typed, spaces
		// included.
		proxy.setHost(hostField.getText().trim());
		proxy.setPort(portField.getText().trim());
		proxy.setUser(userField.getText().trim());
		proxy.setPassword(new String(passwordField.getPassword()));
		if (preferences != null) {
			proxy.savePreferences(preferences);
		}
		return 1;
	}

	/**
	 * Package-private so that the check box's listener and the page's own fill steps can share it.
	 */
	void updateFields() {
		boolean enabled = proxyBox.isSelected();
		hostField.setEnabled(enabled);
		portField.setEnabled(enabled);
		userField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
	}
}
