/*
 * Flips the owner's show-lines flag on every selection and then fires an "Operation" property
 * change. Default selection is ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleSelectionListener2 implements SelectionListener {
    final NavigationTreeImagesCompo owner;
    
    ToggleSelectionListener2(NavigationTreeImagesCompo owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The flag is flipped before firing, so anything reacting to the change already reads the
        // new value.
        NavigationTreeImagesCompo.setShowLines(owner, !NavigationTreeImagesCompo.isShowLines(owner));
        
        owner.firePropertyChange("Operation", null, null);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

}
