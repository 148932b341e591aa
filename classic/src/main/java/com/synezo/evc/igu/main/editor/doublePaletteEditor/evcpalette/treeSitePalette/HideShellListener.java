/*
 * Hides the dialog shell of its CanvasSizeDialog without disposing it; CanvasSizeDialog.open then
 * leaves its loop and disposes the shell.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HideShellListener implements Listener
{
    final CanvasSizeDialog owner;

    HideShellListener(CanvasSizeDialog owner)
    {
        this.owner = owner;
    }

    public void handleEvent(Event event)
    {
        owner.dialogShell.setVisible(false);
    }
}
