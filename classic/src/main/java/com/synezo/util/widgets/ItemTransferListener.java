package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Transfers the selected item of the Selected List to the end of the Available List
 * and updates the enabled state of the transfer buttons.
 */
class ItemTransferListener extends SelectionAdapter {

    final SwapListsWidget owner;

    ItemTransferListener(final SwapListsWidget owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        //Get the selected item index of the SelectdList to be transfered to the AvailableList
        int index = SwapListsWidget.getSelectedList(this.owner).getSelectionIndex();
        // getSelectionIndex returns -1 when nothing is selected, so a click with no selection
        // changes neither list nor buttons.
        if (index >= 0) {
            //add the selected  item of the SelectedList to the end of the Available list
            SwapListsWidget.getAvailableList(this.owner).add(SwapListsWidget.getSelectedList(this.owner).getItem(index));
            //clear the item from the selected list
            SwapListsWidget.getSelectedList(this.owner).remove(index);

            //if there is no other item in the selected list, disable its transfer-all button
            if (SwapListsWidget.getSelectedList(this.owner).getItems().length > 0) {
                //the selected list is not empty: transfers are enabled
            } else {
                // Only an emptied Selected List disables its transfer-all button (LeftToRight, as
                // in MoveAllToRightListener).
                SwapListsWidget.getAllLeftToRightButton(this.owner).setEnabled(false);
            }
            // Both single-item buttons, and the transfer-all button of the Available List that now
            // holds the item, are enabled after every transfer.
            SwapListsWidget.getSelectedLeftToRightButton(this.owner).setEnabled(true);
            SwapListsWidget.getSelectedRightToLeftButton(this.owner).setEnabled(true);
            SwapListsWidget.getAllRightToLeftButton(this.owner).setEnabled(true);

        } else {
            //No item is selected in the selected list.
        }
    }
}
