/*
 * Keyboard counterpart of the add button: pressing Enter appends the add-field text to the owner's
 * values list, then empties the field and refocuses it.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class AddOnEnterListener implements KeyListener {

	final ListValuesEditorCompo owner;

	AddOnEnterListener(ListValuesEditorCompo owner){
		this.owner=owner;
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		// Enter is caught on keyPressed through its '\r' character, once per press; an empty field
		// is ignored, as with the button.
		if(e.character=='\r' && !ListValuesEditorCompo.getAddText(owner).getText().equals("")){
			ListValuesEditorCompo.getValuesListOf(this.owner)
			.addItem(ListValuesEditorCompo.getAddText(owner).getText());
			ListValuesEditorCompo.getAddText(owner).setText("");
			ListValuesEditorCompo.getAddText(owner).setFocus();
		}
	}


}
