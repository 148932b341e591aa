/*
 * Redraws the owner panel's previewComposite on every normal selection; default selections, such
 * as a double-click, are ignored.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RedrawSelectionListener2 implements SelectionListener {
    
    final RedrawablePanel owner;
    
    RedrawSelectionListener2(RedrawablePanel owner) {
        this.owner = owner;
    }
    
    public void widgetDefaultSelected(SelectionEvent event) {}

    public void widgetSelected(SelectionEvent event) {
        owner.previewComposite.redraw();
    }
    
}
