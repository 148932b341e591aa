package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Commit child listener for a key.
 * On keyboard event.
 */
class KeyCommitListener implements KeyListener {

    /**
     * Modified screen.
     */
    final ScreenCompo screenCompo;

    KeyCommitListener(final ScreenCompo screenCompo) {
        this.screenCompo = screenCompo;
    }

    /**
     * Nothing to do.
     */
    public void keyReleased(final KeyEvent e) {
        // Not implemented
    }

    /**
     * On enter with a changed name, the new value is stored and a modification is marked.
     *
     */
    public void keyPressed(final KeyEvent e) {
        final ScreenCompo screen = this.screenCompo;
        final String text = screen.nameText.getText();
        // Enter commits only when the text differs from originalName. The name is stored before
        // firing, so a second Enter without an edit fires nothing.
        if (((e.character == SWT.CR)) && !text.equals(screen.originalName)) {
            screen.originalName = text;
            screen.firePropertyChange("Operation", null,
                    null);

        }
    }
}
