package com.synezo.evc.igu.main;

import com.synezo.util.BlowFish;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Stores the value encrypted with BlowFish and shows it masked in a password field.
 */
public class EncryptedStringFieldEditor extends ValidatedStringFieldEditor {

	public EncryptedStringFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, NO_WIDTH_HINT, parent);
	}

	/* (non-Javadoc)
	 * Method declared on ValidatedStringFieldEditor.
	 */
	protected void doStore() {
		BlowFish bf = new BlowFish(BlowFish.getBlowK());
		// The preference holds only the encrypted form of the text.
		getPreferenceStore().setValue(getPreferenceName(),bf.encrypt(textControl.getText()));
	}

	/* (non-Javadoc)
	 * Method declared on ValidatedStringFieldEditor.
	 */
	protected void doLoad() {
		if (textControl != null) {
			String encryptedValue = getPreferenceStore().getString(getPreferenceName());
			BlowFish bf = new BlowFish(BlowFish.getBlowK());
			String value = bf.decrypt(encryptedValue);			
			// A null decrypt result shows as empty text.
			textControl.setText(value != null ? value : "");
			oldValue = value;
		}
	}

	/**
	 * Returns this field editor's text control's style bits.
	 * @return the text style bits
	 * @see ValidatedStringFieldEditor
	 */
	protected int getTextStyle() {
		return SWT.SINGLE | SWT.PASSWORD | SWT.BORDER;
	}

}
