/*
 * On mouse release, selects the owning PTitledTree with notification. Other selections are cleared
 * first unless the platform's primary modifier is held.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Updates the tree's selection state when items are clicked.
 */
class TreeClickListener implements MouseListener {
    final PTitledTree owner;

    TreeClickListener(PTitledTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // With the modifier held, the existing selection is kept, which allows several trees to be
        // selected.
        if ((e.stateMask & SWT.MOD1) == 0) {
            owner.deselectAll();
        }
        owner.setSelectedNotifying(true, true);
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent e) {
    }
}
