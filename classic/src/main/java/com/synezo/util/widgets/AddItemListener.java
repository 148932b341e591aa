/*
 * Adds the text typed in the owner's text field as a new item of its list when the add control is
 * selected. It then empties the field and gives it focus again, so the next entry can be typed
 * straight away.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class AddItemListener implements SelectionListener {
	 final EditableListWidget owner;

	    AddItemListener(EditableListWidget owner) {
	        this.owner = owner;
	    }

	    public void widgetDefaultSelected(SelectionEvent e) {
	    }

	    public void widgetSelected(SelectionEvent e) {

	        // An empty field adds nothing, but text made only of spaces still becomes an item.
	        if(!EditableListWidget.getTextField(owner).getText().equals("")){
		        EditableListWidget.getItemList(owner).add(EditableListWidget.getTextField(owner).getText());
		        EditableListWidget.getTextField(owner).setText("");
		        EditableListWidget.getTextField(owner).setFocus();
	    	}
	    	
	    }
}
