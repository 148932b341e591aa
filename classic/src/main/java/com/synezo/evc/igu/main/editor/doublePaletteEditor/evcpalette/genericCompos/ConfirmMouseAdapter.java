/*
 * Mouse handler that calls the owning ShadowCompo's editShadow on a double click.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Confirms on double click.
 *
 */
class ConfirmMouseAdapter extends MouseAdapter {
    final ShadowCompo owner;

    /**
     * Creates a new ConfirmMouseAdapter object.
     */
    ConfirmMouseAdapter(final ShadowCompo owner) {
        this.owner = owner;
    }

    /**
     * Only double clicks act; single clicks fall through to the adapter's empty defaults.
     */
    public void mouseDoubleClick(final MouseEvent e) {
        owner.editShadow();
    }
}
