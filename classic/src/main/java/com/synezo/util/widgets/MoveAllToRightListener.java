/*
 * Does the opposite of moving all to the left. It copies every selected-list entry, in order, to
 * the end of the available list, empties the selected list, disables both left-to-right buttons
 * and enables both right-to-left buttons.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

    class MoveAllToRightListener extends SelectionAdapter {
        final SwapListsWidget owner;

        MoveAllToRightListener(SwapListsWidget owner) {
            this.owner = owner;
        }

        public void widgetSelected(SelectionEvent e) {
            // The source list is cleared only after the loop, so the length read on each pass
            // stays the same and no item is skipped.
            for(int i=0;i<SwapListsWidget.getSelectedList(owner).getItems().length;i++){
                SwapListsWidget.getAvailableList(owner).add(SwapListsWidget.getSelectedList(owner).getItem(i));
            }
            SwapListsWidget.getSelectedList(owner).removeAll();
            SwapListsWidget.getAllLeftToRightButton(owner).setEnabled(false);
            SwapListsWidget.getSelectedLeftToRightButton(owner).setEnabled(false);

            SwapListsWidget.getAllRightToLeftButton(owner).setEnabled(true);
            SwapListsWidget.getSelectedRightToLeftButton(owner).setEnabled(true);
        }
    }
