/*
 * Handles traversal keys for a traversable composite: Tab and Shift+Tab move focus onward or back,
 * while Return and Escape are either cancelled or passed to the shell as default-button and cancel
 * traversals. After a Tab move, the composite owning the newly focused control is marked as
 * focused by traverse so it can draw keyboard feedback.
 */
package com.synezo.pcontrols;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;

class PCompositeTraverseListener implements TraverseListener {

    final PComposite pComposite;
    /**
     * Set while traverse runs so a traverse event raised during that call does not start a second
     * traversal.
     */
    private boolean dispatching;

    PCompositeTraverseListener(PComposite composite) {
        this.pComposite = composite;
        dispatching = false;
    }

    public void keyTraversed(TraverseEvent e) {

        if (e.keyCode == SWT.TAB) {
            if (!dispatching && !pComposite.isDisposed()) {
                dispatching = true;
                pComposite.traverse((e.stateMask & SWT.SHIFT) != 0 ? SWT.TRAVERSE_TAB_PREVIOUS : SWT.TRAVERSE_TAB_NEXT);
                dispatching = false;

                if (!pComposite.isDisposed()) {
                    Control control = pComposite.getDisplay().getFocusControl();
                    if (control != null && !control.isDisposed() && control.getData("focus_pcontrol") instanceof PComposite)
                        ((PComposite) control.getData("focus_pcontrol")).setFocusedByTraverse(true);
                }
            }
        } else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            if (pComposite.stopTraverseToShell())
                e.doit = false;
            else
                pComposite.getShell().traverse(SWT.TRAVERSE_RETURN);
        } else if (e.keyCode == SWT.ESC) {
            if (pComposite.stopTraverseToShell())
                e.doit = false;
            else
                pComposite.getShell().traverse(SWT.TRAVERSE_ESCAPE);
        }

    }

}
