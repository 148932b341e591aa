/*
 * On any mouse button press, moves keyboard focus to the composite, which forceFocus routes to its
 * focus control when that differs.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PCompositeMouseForceFocusListener extends MouseAdapter {

    final PComposite pComposite;

    PCompositeMouseForceFocusListener(PComposite composite) {
        this.pComposite = composite;
    }

    public void mouseDown(MouseEvent e) {
        pComposite.forceFocus();
    }

}
