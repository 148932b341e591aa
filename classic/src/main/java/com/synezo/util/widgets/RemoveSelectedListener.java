/*
 * Deletes every selected entry from the owner's values list, then selects the item now at the
 * position of the last one removed.
 */
package com.synezo.util.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RemoveSelectedListener implements SelectionListener {

	final ListValuesEditorCompo owner;

	RemoveSelectedListener(ListValuesEditorCompo owner){
		this.owner=owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		if(ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionCount()>0){

			List<Integer> ordered=new ArrayList<Integer>();

			for(int i=0;i<ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionIndices().length;++i){
				// Inserting at position 0 reverses the order of getSelectionIndices; when the
				// indices come in ascending order, removal then runs from the highest index down,
				// so each remove leaves the remaining indices valid.
				ordered.add(0,ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionIndices()[i]);
			}
			int last=0;
			for(Integer in: ordered){
				int i=in.intValue();
				ListValuesEditorCompo.getValuesListOf(this.owner).remove(i);
				// last ends as the index removed last; e.g. items a,b,c,d with 1 and 3 selected: 3
				// then 1 are removed, leaving a,c, and select(1) picks c.
				last=i;
			}

			if(ListValuesEditorCompo.getValuesListOf(this.owner).getItems().length>=last){
				ListValuesEditorCompo.getValuesListOf(this.owner).select(last);
			}
		}

	}
}
