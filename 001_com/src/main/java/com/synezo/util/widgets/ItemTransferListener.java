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
        int index = this.owner.selectedList.getSelectionIndex();
        // getSelectionIndex returns -1 when nothing is selected, so a click with no selection
        // changes neither list nor buttons.
        if (index >= 0) {
            //add the selected  item of the SelectedList to the end of the Available list
            this.owner.availableList.add(this.owner.selectedList.getItem(index));
            //clear the item from the selected list
            this.owner.selectedList.remove(index);

            //if there is no other item in the selected list, disable the transfer-all buttons
            if (this.owner.selectedList.getItems().length > 0) {
                //the selected list is not empty: transfers are enabled
            } else {
                // Only an emptied Selected List disables both transfer-all buttons; they are never
                // re-enabled here.
                this.owner.allRightToLeftButton.setEnabled(false);
                this.owner.allLeftToRightButton.setEnabled(false);
            }
            // Both single-item buttons are enabled after every transfer, whatever either list now
            // holds.
            this.owner.selectedLeftToRightButton.setEnabled(true);
            this.owner.selectedRightToLeftButton.setEnabled(true);

        } else {
            //No item is selected in the selected list.
        }
    }
}
