package com.synezo.pcontrols.pcolumn;

import org.eclipse.swt.widgets.Item;

/**
 * Listens at a particular column item for events
 */
public interface ColumnItemListener {
    /**
     * Called when the item receives an action.
     * 
     * @param item
     *            The action item.
     */
    void onItemAction(Item item);
}
