/*
 * Brackets a press on the transparency slider. Mouse down sets the owner's dragging flag, records
 * the slider position as savedValue and fires the transparency change. Mouse up clears the flag
 * and fires again, so listeners get one event with dragging true and one with it false.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/** Listener for setting transparency. */
class TransparencyMouseListener implements MouseListener {
    final TransparencyCompo owner;

    /**
     * TransparencyMouseListener builder.<br/>
     * 
     */
    TransparencyMouseListener(TransparencyCompo owner) {
        this.owner = owner;
    }

    public void mouseDoubleClick(MouseEvent e) {
        // Do nothing

    }

    public void mouseDown(MouseEvent e) {
        owner.dragging = true;
        TransparencyCompo.setSavedValue(owner, TransparencyCompo.getSlider(owner).getSelection());
        owner.firePropertyChange(StyleProperty.P_TRANSPARENCY
                .getPropertyName(), null, null);

    }

    public void mouseUp(MouseEvent e) {
        // The flag is cleared before the second event, so listeners handling it see that the press
        // has ended.
        owner.dragging = false;
        owner.firePropertyChange(StyleProperty.P_TRANSPARENCY
                .getPropertyName(), null, null);
    }
}
