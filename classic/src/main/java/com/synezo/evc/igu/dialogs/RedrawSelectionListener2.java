package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection Listener that redraws the gradient preview.
 */
class RedrawSelectionListener2 implements SelectionListener {

    final GradientDialog owner;

    RedrawSelectionListener2(GradientDialog gradientDialog) {
        this.owner = gradientDialog;
    }

    /**
     * Default selection, such as pressing Enter, leaves the preview as it is.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        // Do nothing
    }

    public void widgetSelected(SelectionEvent e) {

        /*
         * Gradient preview is the only one that needs to be
         * updated
         */
        owner.previewComposite.redraw();
    }
}
