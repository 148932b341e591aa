/*
 * Tracks a press on the owner's radius slider. Mouse down sets the owner's modified flag, copies
 * the slider position into the corner radius and fires the all-corner radius change. Mouse up
 * clears the flag, so it is true only while the button is held.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/** Listener for setting rounded border. */
class RoundedBorderMouseListener implements MouseListener {
    final BorderCompo owner;

    /**
     * RoundedBorderMouseListener builder.<br/>
     * 
     */
    RoundedBorderMouseListener(BorderCompo owner) {
        this.owner = owner;
    }

    public void mouseDoubleClick(MouseEvent e) {
        // Do nothing

    }

    public void mouseDown(MouseEvent e) {
        // The flag is set before firing, so listeners handling this event see it as true.
        owner.modified = true;
        BorderCompo.setCornerRadius(owner, BorderCompo.getRadiusSlider(owner).getSelection());
        owner.firePropertyChange(
                StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName(),
                null, null);

    }

    public void mouseUp(MouseEvent e) {
        owner.modified = false;

    }
}
