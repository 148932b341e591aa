/*
 * Ends key capture on the owner by undoing the widget changes of the capture-mode listener: it
 * disables the text field, shows a fixed message, brings back the add bar and hides the remove
 * bar.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Listener which ends the keystrokes capture mode
 * 
 */

class KeyboardModeListener implements SelectionListener {

	final KeyPressedComposite owner;

	KeyboardModeListener(KeyPressedComposite keyPressedComposite) {
		this.owner = keyPressedComposite;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing
	}

	public void widgetSelected(SelectionEvent e) {
		owner.textField.setEnabled(false);

		owner.textField.setText(Messages2.getMessage("KeyPressedComposite.1")); //$NON-NLS-1$
		// Show the add button and hide the other
		((GridData) owner.addItem.getParent().getLayoutData()).exclude = false;
		((GridData) owner.removeItem.getParent().getLayoutData()).exclude = true;
		owner.addItem.getParent().setVisible(true);
		owner.removeItem.getParent().setVisible(false);
		// The layout pass is needed for the swapped exclude flags to take effect.
		owner.layout(true);
	}
}
