package com.synezo.evc.igu.main;

import com.synezo.util.BlowFish;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A field editor for a password type preference. A standard text editor is used
 * for entering the password, but all the letters are shown as asterics.
 */
public class PasswordFieldEditor extends StringFieldEditor2 {

	public PasswordFieldEditor(String name, String text, Composite parent) {
		super(name, text, WIDTH_UNSET, parent);
	}

	@Override
	protected void doStore() {
		// doLoad builds the cipher from the same passphrase, so both methods must keep matching
		// keys.
		BlowFish pc = new BlowFish(BlowFish.getBlowK());
		String encrytext = pc.encrypt(textField.getText());
		// The preference store only ever receives the encrypted text.
		getPreferenceStore().setValue(getPreferenceName(), encrytext);
	}

	@Override
	protected void doLoad() {
		if (textField != null) {
			String encrytext = getPreferenceStore().getString(getPreferenceName());
			BlowFish pc = new BlowFish(BlowFish.getBlowK());
			String password = pc.decrypt(encrytext);
			textField.setText(password);
			// oldValue holds the decrypted password, not the stored ciphertext.
			oldValue = password;
		}

	}

	@Override
	protected int getTextStyle() {
		return SWT.SINGLE | SWT.PASSWORD | SWT.BORDER;
	}

	/**
	 * @return The password in the field, as plain text
	 */
	public String getPassword() {
		return textField != null ? textField.getText() : oldValue;
	}

	/**
	 * Puts a plain text password in the field
	 * @param password Password to show
	 */
	public void setPassword(String password) {
		if (textField != null) {
			textField.setText(password != null ? password : "");
			valueChanged();
		}
	}

}
