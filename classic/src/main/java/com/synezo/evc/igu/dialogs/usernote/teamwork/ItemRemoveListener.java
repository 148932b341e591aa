/*
 * Passes a column item action on to the dialog's deleteItem.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;

import com.synezo.pcontrols.pcolumn.ColumnItemListener;

class ItemRemoveListener implements ColumnItemListener {
    final ManagePrototypesDialog owner;

    ItemRemoveListener(ManagePrototypesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemAction( Item item ) {
        // The cast assumes a TableItem, as in the edit listener; another Item type throws
        // ClassCastException.
        owner.deleteItem((TableItem) item);
    }
}
