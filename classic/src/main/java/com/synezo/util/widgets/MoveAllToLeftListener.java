/*
 * Moves every entry of the available list, in order, to the end of the selected list and then
 * clears the available list. It then disables both right-to-left buttons and enables both
 * left-to-right buttons.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

    class MoveAllToLeftListener extends SelectionAdapter {
        final SwapListsWidget owner;

        MoveAllToLeftListener(SwapListsWidget owner) { this.owner = owner; }

        public void widgetSelected(SelectionEvent e) {
            // The length is read again on each pass, but the available list does not change until
            // after the loop, so every item is copied exactly once.
            for(int i=0;i<SwapListsWidget.getAvailableList(owner).getItems().length;i++){
                SwapListsWidget.getSelectedList(owner).add(SwapListsWidget.getAvailableList(owner).getItem(i));
            }
            SwapListsWidget.getAvailableList(owner).removeAll();

            SwapListsWidget.getAllRightToLeftButton(owner).setEnabled(false);
            SwapListsWidget.getSelectedRightToLeftButton(owner).setEnabled(false);

            SwapListsWidget.getAllLeftToRightButton(owner).setEnabled(true);
            SwapListsWidget.getSelectedLeftToRightButton(owner).setEnabled(true);
        }
    }
