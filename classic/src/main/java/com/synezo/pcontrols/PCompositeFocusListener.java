/*
 * Keeps a composite's focus drawing in step with its focus control: gaining focus draws the
 * indicator, losing it removes the indicator and clears any traverse flag.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class PCompositeFocusListener implements FocusListener {

    final PComposite pComposite;

    PCompositeFocusListener(PComposite composite) {
        this.pComposite = composite;
    }

    public void focusLost(FocusEvent e) {
        pComposite.drawFocus(false);
        if (pComposite.isFocusedByTraverse())
            pComposite.setFocusedByTraverse(false);
    }

    public void focusGained(FocusEvent e) {
        pComposite.drawFocus(true);
    }

}
