/*
 * Moves the selected entry of the owner's values list one place down by swapping its text with the
 * next item's text; the selection follows it, so repeated clicks keep moving the same value.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener que baja un ítem para abajo
 */
class MoveDownListener implements SelectionListener {

	final ListValuesEditorCompo owner;

	MoveDownListener(ListValuesEditorCompo owner){
		this.owner=owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		int selected=ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionIndex();

		// Skips when nothing is selected (index -1) or the item is already last; e.g. with 3
		// items, index 2 gives 2+1==3 and nothing moves.
		if(

				!(selected<0) && !(selected+1==ListValuesEditorCompo.getValuesListOf(this.owner).getItems().length)
		){

			String temp=ListValuesEditorCompo.getValuesListOf(this.owner).getItem(selected+1);
			ListValuesEditorCompo.getValuesListOf(this.owner).setItem(selected+1, ListValuesEditorCompo.getValuesListOf(this.owner).getItem(selected));
			ListValuesEditorCompo.getValuesListOf(this.owner).setItem(selected, temp);
			ListValuesEditorCompo.getValuesListOf(this.owner).select(selected+1);

		}

	}
}
