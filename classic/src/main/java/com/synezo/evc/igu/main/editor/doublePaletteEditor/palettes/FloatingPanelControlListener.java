/*
 * Keeps a floating panel's stored size and location in step with its shell. A resize copies the
 * shell size and refreshes the palettes, and a move copies the shell location.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class FloatingPanelControlListener implements ControlListener {
    final FloatingPanel owner;

    FloatingPanelControlListener(FloatingPanel owner) {
        this.owner = owner;
    }

    // Control events --------------------------------------------------------------------------------------

    public void controlResized(ControlEvent e) {
        owner.size.x = owner.shell.getSize().x;
        owner.size.y = owner.shell.getSize().y;
        // Palettes are refreshed only after both stored size values have been updated.
        owner.refreshPalettes("refreshPropertyPanelResized");
    }

    public void controlMoved(ControlEvent e) {
        FloatingPanel.getPanelLocation(owner).x = owner.shell.getLocation().x;
        FloatingPanel.getPanelLocation(owner).y = owner.shell.getLocation().y;
    }

}
