/*
 * Only mouse release acts. It reads the owner's expanded state and sets the inverse, so each click
 * alternates between expanded and collapsed. The other mouse callbacks are empty.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Toggles the expanded state of a PTitledTree.
 */
class FlagToggleListener implements MouseListener {
    final PTitledTree owner;

    FlagToggleListener(PTitledTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent mEvent) {
        owner.setExpanded(!owner.isExpanded());
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent e) {
    }
}
