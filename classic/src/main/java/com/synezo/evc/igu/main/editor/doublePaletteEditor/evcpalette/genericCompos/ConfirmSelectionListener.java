/*
 * Selection listener that calls the owning ShadowCompo's editShadow on a normal selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Confirms on selection.
 *
 */
class ConfirmSelectionListener implements SelectionListener {
    final ShadowCompo owner;

    /**
     * Creates a new ConfirmSelectionListener object.
     */
    ConfirmSelectionListener(final ShadowCompo owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.editShadow();
    }

    /**
     * Default selection is ignored, so only widgetSelected opens the shadow editing.
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }
}
