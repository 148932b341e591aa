/*
 * Mouse listener for a StyleElementComposite that asks the composite to refresh its layout when a
 * mouse button is released; double-click and mouse-down do nothing.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ReleaseMouseListener implements MouseListener {

    /**
     * The owning composite.
     */
    final StyleElementComposite fThis;

    /**
     * Constructor.
     */
    ReleaseMouseListener(final StyleElementComposite this2) {
        this.fThis = this2;
    }

    /** {@inheritDoc} ***/
    public void mouseDoubleClick(final MouseEvent e) {
    }

    /** {@inheritDoc} ***/
    public void mouseDown(final MouseEvent e) {
    }

    /** {@inheritDoc} ***/
    public void mouseUp(final MouseEvent e) {
        this.fThis.refreshLayout();
    }

}
