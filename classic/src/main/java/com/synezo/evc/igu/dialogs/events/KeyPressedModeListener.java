/*
 * Starts key capture on the owner: it enables the text field, shows a prompt, swaps the add button
 * bar for the remove bar and puts focus on the field.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Listener which initiates the capture of keystrokes
 * 
 */

class KeyPressedModeListener implements SelectionListener {

	final KeyPressedComposite owner;

	KeyPressedModeListener(KeyPressedComposite keyPressedComposite) {
		this.owner = keyPressedComposite;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing
	}

	public void widgetSelected(SelectionEvent e) {
		owner.textField.setEnabled(true);

		owner.textField.setText(Messages2.getMessage("KeyPressedComposite.2")); //$NON-NLS-1$
		// Hide add button and show remove button
		((GridData) owner.addItem.getParent().getLayoutData()).exclude = true;
		((GridData) owner.removeItem.getParent().getLayoutData()).exclude = false;
		// The exclude flags set just above keep the hidden bar from taking space, and layout(true)
		// applies them.
		owner.addItem.getParent().setVisible(false);
		owner.removeItem.getParent().setVisible(true);
		owner.layout(true);
		// Focus with the caret at position 0 sends the next keystrokes to the text field.
		owner.textField.setFocus();
		owner.textField.setSelection(0);
	}
}
