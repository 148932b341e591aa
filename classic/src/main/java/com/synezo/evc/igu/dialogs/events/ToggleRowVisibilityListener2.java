/*
 * Shows or hides one row of a style element composite to match a toggle button. A checked button
 * keeps the row visible and in its RowLayout; an unchecked one excludes and hides it. The owner's
 * sizes are refreshed afterwards.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class ToggleRowVisibilityListener2 implements SelectionListener {
    final StyleElementComposite owner;
    private final Composite row;
    private final Button toggle;

    ToggleRowVisibilityListener2(StyleElementComposite styleelementcomposite, Composite composite, Button button) {
        owner = styleelementcomposite;
        row = composite;
        toggle = button;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        // The row must carry RowData, or this cast fails.
        RowData rowdata = (RowData) row.getLayoutData();
        // exclude is the inverse of the selection, and visibility is derived from exclude so the
        // two never disagree; checking, for example, sets exclude to false and shows the row.
        rowdata.exclude = !toggle.getSelection();
        row.setVisible(!rowdata.exclude);
        // Runs last, once exclude and visibility are both updated.
        StyleElementComposite.refreshSizes(owner);
    }
}
