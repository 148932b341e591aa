/*
 * Handles the clear button of a KeyPressedComposite: it puts the placeholder text back, disables
 * the button and lays the field out again.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

                                        //key select listener
class KeyComposeSelectionListener implements SelectionListener
{
	final KeyPressedComposite owner;

	KeyComposeSelectionListener(KeyPressedComposite owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		owner.keyText.setText(Messages2.getMessage("KeyPressedComposite.1")); 
		owner.clearButton.setEnabled(false);
		owner.layout(true);
		// Event type 4800 is the one addValueListener subscribes to, so value listeners see the
		// reset.
		owner.notifyListeners(4800, new Event());
	}
}
