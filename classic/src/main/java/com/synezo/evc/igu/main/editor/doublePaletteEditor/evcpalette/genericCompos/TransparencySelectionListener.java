/*
 * On each slider move, records the position as the owner's savedValue, shows it in the opacity
 * field so both controls agree, and fires the transparency change. getStyles2 reads the field
 * rather than the slider, so this copy is what carries a slider move into the returned style.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener for setting transparency. */
class TransparencySelectionListener implements SelectionListener {
    final TransparencyCompo owner;

    /**
     * TransparencySelectionListener builder.<br/>
     * 
     */
    TransparencySelectionListener(TransparencyCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Do nothing

    }

    public void widgetSelected(SelectionEvent e) {
        TransparencyCompo.setSavedValue(owner, TransparencyCompo.getSlider(owner).getSelection());
        TransparencyCompo.getOpacityField(owner).setSelection(TransparencyCompo.getSlider(owner).getSelection());
        owner.firePropertyChange(StyleProperty.P_TRANSPARENCY
                .getPropertyName(), null, null);
    }
}
