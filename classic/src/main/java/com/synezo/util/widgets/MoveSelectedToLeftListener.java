/*
 * Moves the chosen entry of the available list to the end of the selected list, then updates the
 * buttons. The right-to-left pair is disabled once the available list is empty. The left-to-right
 * pair is always enabled, because the selected list now has at least one item.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveSelectedToLeftListener extends SelectionAdapter {
    final SwapListsWidget owner;

    MoveSelectedToLeftListener(SwapListsWidget owner) { this.owner = owner; }

    public void widgetSelected(SelectionEvent e) {
        // A value of -1 means nothing is selected, and the check below then does nothing; only
        // this one index is moved, even when several items are selected.
        int index = SwapListsWidget.getAvailableList(owner).getSelectionIndex();

        if (index>=0) {
            SwapListsWidget.getSelectedList(owner).add(SwapListsWidget.getAvailableList(owner).getItem(index));
            SwapListsWidget.getAvailableList(owner).remove(index);
            if(SwapListsWidget.getAvailableList(owner).getItems().length<=0){
                SwapListsWidget.getSelectedRightToLeftButton(owner).setEnabled(false);
                SwapListsWidget.getAllRightToLeftButton(owner).setEnabled(false);
            }
            SwapListsWidget.getSelectedLeftToRightButton(owner).setEnabled(true);
            SwapListsWidget.getAllLeftToRightButton(owner).setEnabled(true);
        }
    }
}
