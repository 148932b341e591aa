package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener of many <code>GradientDialog</code> elements. It simply calls to
 * the <tt>redraw</tt> method of the preview composite.
 * 
 */
class RedrawListener implements SelectionListener {
    private GradientDialog owner;

    RedrawListener(GradientDialog owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {

    }

    /**
     * Any selection repaints the preview so it reflects the current settings.
     */
    public void widgetSelected(SelectionEvent e) {
        owner.previewComposite.redraw();
    }

}
