/*
 * Adds the owner's add-field text to its values list when the add button is selected, then clears
 * the field and puts focus back in it so the next value can be typed at once.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class AddButtonListener implements SelectionListener {

	final ListValuesEditorCompo owner;

	AddButtonListener(ListValuesEditorCompo owner){
		this.owner=owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		// An empty field adds nothing and leaves focus where it was.
		if(!ListValuesEditorCompo.getAddText(owner).getText().equals("")){
			ListValuesEditorCompo.getValuesListOf(this.owner)
			.addItem(ListValuesEditorCompo.getAddText(owner).getText());
			ListValuesEditorCompo.getAddText(owner).setText("");
			ListValuesEditorCompo.getAddText(owner).setFocus();
		}


	}
}
