/*
 * Paints a one-pixel separator line in the theme's separator colour along the bottom row of the
 * switcher's button panel.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class EditorSwitcherPaintListener implements PaintListener {

    final EditorSwitcherPanel owner;

    EditorSwitcherPaintListener( EditorSwitcherPanel theOwner ) {
        owner = theOwner;
    }

    /**
     * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
     */
    public void paintControl( PaintEvent e ) {

        Rectangle bounds = EditorSwitcherPanel.getButtonPanel(owner).getBounds();

        e.gc.setForeground(owner.getTheme().getSeparatorColor());
        // The line comes from the button panel's bounds: a panel 200 by 30 pixels gets a line from
        // (0, 29) to (200, 29), its last pixel row.
        e.gc.drawLine(0, bounds.height - 1, bounds.width, bounds.height - 1);

    }

}
