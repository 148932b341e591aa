package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Commits the font size when Enter is released.
 *
 */
class ApplyKeyListener implements KeyListener {
    final TextStyleEditor owner;

    /**
     * Creates a new ApplyKeyListener object.
     */
    ApplyKeyListener(final TextStyleEditor owner) {
        this.owner = owner;
    }

    /**
     * Pressing a key does nothing. The commit happens on release.
     */
    public void keyPressed(final KeyEvent event) {
    }

    public void keyReleased(final KeyEvent event) {
        // Only Enter commits. Other keys only edit the text.
        if (event.character == SWT.CR) {
            owner.commitFontSize();
        }
    }
}
