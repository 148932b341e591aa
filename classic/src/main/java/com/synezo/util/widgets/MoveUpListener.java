/*
 * Moves the single selected entry of the owner's values list one place up by swapping texts with
 * the item above, then selects the new position so the value can be moved again.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener que sube un ítem para arriba
 */
class MoveUpListener implements SelectionListener {

	final ListValuesEditorCompo owner;

	MoveUpListener(ListValuesEditorCompo owner){
		this.owner=owner;
	}


	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		// Runs only with exactly one item selected at an index above 0; e.g. index 2 swaps with
		// index 1 and ends with index 1 selected, while index 0 is left alone.
		if( !
				(ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionCount()!=1
						|| ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionIndex() <= 0)
		){

			int selected=ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionIndex();
			String temp=ListValuesEditorCompo.getValuesListOf(this.owner).getItem(selected-1);
			ListValuesEditorCompo.getValuesListOf(this.owner).setItem(selected-1, ListValuesEditorCompo.getValuesListOf(this.owner).getItem(selected));
			ListValuesEditorCompo.getValuesListOf(this.owner).setItem(selected, temp);
			ListValuesEditorCompo.getValuesListOf(this.owner).select(selected-1);

		}

	}
}
