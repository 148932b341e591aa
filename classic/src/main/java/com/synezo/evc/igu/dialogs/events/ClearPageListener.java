/*
 * Resets the page of the owning expression composite when its control is selected, by calling
 * setModel with null.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearPageListener implements SelectionListener {
    final ExpressionComposite owner;

    ClearPageListener(ExpressionComposite zis) {
        owner = zis;
    }

    /**
     * Default selection is ignored here.
     */
    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        owner.setModel(null);
    }
}
