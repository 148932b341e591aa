/*
 * Asks the owner to choose its images again each time the control is selected. A default selection
 * does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RefreshSelectionListener2 implements SelectionListener {
    final NavigationTreeImagesCompo owner;

    RefreshSelectionListener2(NavigationTreeImagesCompo owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // All of the work is delegated to the owner; this listener keeps no state of its own.
        owner.chooseImages();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
