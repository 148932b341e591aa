/*
 * Scrolls the owning tree to each item as it becomes selected.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

class ItemSelectionListener implements SelectionListener {
    final PTree owner;

    ItemSelectionListener(PTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent pEvent) {
        TreeItem item = (TreeItem) pEvent.item;
        // A selection event may carry no item, and then nothing is scrolled. Default selection is
        // ignored entirely.
        if (item == null) {
            return;
        }
        owner.scrollToItem(item);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent pEvent) {
    }
}
