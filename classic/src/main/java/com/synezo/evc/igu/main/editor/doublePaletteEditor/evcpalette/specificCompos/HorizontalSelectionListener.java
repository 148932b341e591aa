/*
 * Switches the owner's layout type to horizontal when this control is selected. The property
 * change it fires is named by the type's own string, not "Operation".
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.LayoutStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HorizontalSelectionListener implements SelectionListener {
    final LayoutStyleCompo owner;
    
    HorizontalSelectionListener(LayoutStyleCompo owner) {
        this.owner = owner;
    }
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Selecting it while the layout is already horizontal does nothing, so no duplicate change
        // is fired.
        if (!LayoutStyleCompo.getLayoutTypeOf(owner).equals(LayoutStyle.LayoutType.HORIZONTAL)) {
            LayoutStyleCompo.setLayoutType(owner, LayoutStyle.LayoutType.HORIZONTAL);
            owner.firePropertyChange(LayoutStyle.LayoutType.HORIZONTAL.getType(), null, null);
        }
    }
}
