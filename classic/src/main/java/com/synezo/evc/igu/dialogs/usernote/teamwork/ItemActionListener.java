/*
 * Passes a column item action on to the dialog's editItem.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;

import com.synezo.pcontrols.pcolumn.ColumnItemListener;

class ItemActionListener implements ColumnItemListener {
    final ManagePrototypesDialog owner;

    ItemActionListener(ManagePrototypesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemAction( Item item ) {
        // The cast assumes the column reports TableItems; any other Item type throws
        // ClassCastException.
        owner.editItem((TableItem) item);

    }
}
