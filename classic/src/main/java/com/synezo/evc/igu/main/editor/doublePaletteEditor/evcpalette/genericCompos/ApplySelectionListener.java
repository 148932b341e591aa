/*
 * Selection listener that commits the owning TextStyleEditor's font size each time its widget is
 * selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Commits the font size when selected.
 *
 */
class ApplySelectionListener implements SelectionListener {
    final TextStyleEditor owner;

    /**
     * Creates a new ApplySelectionListener object.
     */
    ApplySelectionListener(final TextStyleEditor owner) {
        this.owner = owner;
    }

    /**
     * Default selection is ignored; only a normal selection commits.
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.commitFontSize();
    }
}
