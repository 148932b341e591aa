/*
 * Removes every selected entry from the owner's list, then selects an item at the position of the
 * removed ones, so the user can keep deleting.
 */
package com.synezo.util.widgets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RemoveItemsListener implements SelectionListener {
	final EditableListWidget owner;

    RemoveItemsListener(EditableListWidget owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {

        if (EditableListWidget.getItemList(owner).getSelectionCount()>0) {

            // Inserting each index at position 0 reverses the order given by getSelectionIndices.
            // When that order is ascending, items are removed from highest to lowest, so earlier
            // removals do not shift indices still waiting; for example, [1, 3] removes 3 and then
            // 1.
            List indexes=new ArrayList();
            for (int i=0; i < EditableListWidget.getItemList(owner).getSelectionIndices().length; i++) {
                indexes.add(0,Integer.valueOf(EditableListWidget.getItemList(owner).getSelectionIndices()[i]));
			}

			// Ends up holding the last index removed, which is the lowest one when the indices
			// came in ascending order.
			int lastIndex=0;
            for (Iterator iter = indexes.iterator(); iter.hasNext();) {
                int selectedIndex = ((Integer) iter.next()).intValue();

                EditableListWidget.getItemList(owner).remove(selectedIndex);
                lastIndex=selectedIndex;
            }

            // Example: removing index 2 from five items leaves four, and item 2, which was the
            // fourth, becomes selected.
            if(EditableListWidget.getItemList(owner).getItems().length >= lastIndex) EditableListWidget.getItemList(owner).setSelection(lastIndex);

        }
    }

}
