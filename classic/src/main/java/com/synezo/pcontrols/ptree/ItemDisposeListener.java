/*
 * Forwards the disposal of each tree item to the owning PTree's onItemDisposed.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.TreeItem;

class ItemDisposeListener implements DisposeListener {
    final PTree owner;

    ItemDisposeListener(PTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetDisposed(DisposeEvent pEvent) {
        // Disposal of other widget types is ignored, which also keeps the cast below from failing.
        if (pEvent.widget instanceof TreeItem) {
            owner.onItemDisposed((TreeItem) pEvent.widget);
        }
    }
}
