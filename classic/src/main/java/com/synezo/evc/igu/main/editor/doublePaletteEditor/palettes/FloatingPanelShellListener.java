/*
 * Shell listener for a floating panel. Closing the window is vetoed, and each visible tab of each
 * visible folder is hidden instead. Activating the window makes the panel the active container and
 * moves it to the end of the floating panel order.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;

class FloatingPanelShellListener implements ShellListener {
    final FloatingPanel owner;

    FloatingPanelShellListener(FloatingPanel owner) {
        this.owner = owner;
    }

    // Shell events ----------------------------------------------------------------------------------------

    /**
     * Vetoes the close and hides every tab of the panel instead
     */
    public void shellClosed(ShellEvent e) {
        // Setting doit to false keeps the shell open, so the panel is emptied by hiding its tabs
        // rather than being disposed.
        e.doit = false;
        GefUtilities.prototyperLogger.info("Closing floating panel: " + owner.getName2());
        for (PaletteFolder folder : owner.getVisiblePalettes()) {
            for (BasePalette tab : folder.getVisibleTabs()) {
                tab.hide();
            }
        }
    }

    public void shellIconified(ShellEvent e) {
    }

    public void shellDeiconified(ShellEvent e) {
    }

    public void shellDeactivated(ShellEvent e) {
    }

    public void shellActivated(ShellEvent e) {
        // Make this panel the active one
        owner.getEditor().getEditorComposite().getPaletteManager().activateContainer(owner);
        owner.getEditor().getEditorComposite().getPaletteManager().moveFloatingToEnd(owner);
    }

}
