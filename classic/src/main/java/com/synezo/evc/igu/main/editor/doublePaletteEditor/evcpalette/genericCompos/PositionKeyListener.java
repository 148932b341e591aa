package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/** Listener of a location editor's top field: Enter takes its value as the top. */
class PositionKeyListener extends KeyAdapter {
    final LocationCompo owner;

    PositionKeyListener(LocationCompo owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.character == SWT.CR || e.character == SWT.LF) {
            PositionFocusListener.commitTop(owner);
        }
    }
}
