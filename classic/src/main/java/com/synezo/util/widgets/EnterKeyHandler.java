/*
 * Makes a carriage return in the owner's input fire a Selection notification on the add button.
 * Enter and a click on the button therefore run the same add listeners.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class EnterKeyHandler implements KeyListener {
	    final EditableListWidget owner;

	    EnterKeyHandler(EditableListWidget owner) {
	        this.owner = owner;
	    }

		public void keyReleased(KeyEvent event) {
			
		}
	
	    // Permite agregar datos con CR
		public void keyPressed(KeyEvent event) {
			// The check is on the character field, so only a key that produces a carriage return
			// triggers the add.
			if(event.character==SWT.CR)EditableListWidget.getAddButton(owner).notifyListeners(SWT.Selection, null);
		}
}
