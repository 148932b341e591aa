/*
 * Mouse listener for a StyleElementComposite that gives keyboard focus to the composite's rows
 * composite on mouse-down; double-click and mouse-up are ignored.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class FocusMouseListener implements MouseListener {

    /**
     * The owning composite.
     */
    final StyleElementComposite fThis;

    /**
     * Constructor.
     */
    FocusMouseListener(final StyleElementComposite this2) {
        this.fThis = this2;
    }

    /** {@inheritDoc} ***/
    public void mouseDoubleClick(final MouseEvent e) {
    }

    /** {@inheritDoc} ***/
    public void mouseDown(final MouseEvent e) {
        // Looked up through the package-level static accessor on each press rather than stored.
        StyleElementComposite.getRowsComposite(this.fThis).setFocus();
    }

    /** {@inheritDoc} ***/
    public void mouseUp(final MouseEvent e) {
    }

}
