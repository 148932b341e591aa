/*
 * Only mouse release acts: it calls setEyeOpenNotifying with the inverse of the current state and
 * true. Press and double-click do nothing.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Toggles the eye-open state of a PTitledTree.
 */
class ExpandToggleListener implements MouseListener {
    final PTitledTree owner;

    ExpandToggleListener(PTitledTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent mEvent) {
        // It reads the state and then sets its inverse, so the state alternates on each release.
        owner.setEyeOpenNotifying(!owner.isEyeOpen(), true);
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent e) {
    }
}
