package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Event;

                                                //key pressed listener
class KeyPressedListener implements KeyListener
{
	final KeyPressedComposite owner;

	KeyPressedListener(KeyPressedComposite owner)
	{
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// Only records keys while the field is editable.
		if (owner.keyText.getEditable() == true)
		{
			// The text is cleared on press and the combined label is shown on release, so held
			// keys never show partial input.
			owner.keyText.setText("");
			owner.keyText.update();

			// get the modifier key bitmask
			owner.modifiers = e.stateMask;

			// get the key used togheter with the modifier
			int myKey = e.character;
			
			//if there is a ctrl, shift or alt involved
			if (owner.modifiers > 0)
				myKey = e.keyCode;
			
			
			//if it is upper case or lower case, we'll take it like capital
			if(97 <= myKey && myKey <=122)	
				owner.keyCode = Character.toUpperCase(myKey);
			else if (65 <= myKey && myKey <= 90)
				owner.keyCode = Character.toUpperCase(myKey);
			else
				owner.keyCode = e.keyCode;

			owner.keyLabel = GefHelpers.describeModifiers(owner.modifiers) + GefHelpers.keyName(owner.keyCode);

			owner.keyText.update();
		}
	}
	
	@Override
	public void keyReleased(KeyEvent e) 
	{
		// keyLabel stays null until the first key press, so a release with no earlier press
		// changes nothing.
		if (owner.keyText.getEditable() == true && owner.keyLabel!=null)
		{
			owner.keyText.setText(owner.keyLabel);
			owner.keyText.update();
			if (owner.clearButton != null)
				owner.clearButton.setEnabled(true);
			// 4800 is the value-change event that addValueListener registers for.
			owner.notifyListeners(4800, new Event());
		}
	}	
}
