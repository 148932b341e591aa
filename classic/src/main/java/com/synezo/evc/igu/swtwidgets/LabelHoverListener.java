/*
 * Hover effect for a FloatingShell close label: entering swaps in the hover icon and a hand
 * cursor, and leaving restores the normal icon. Hover events are ignored.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Label;

class LabelHoverListener implements MouseTrackListener {

    final FloatingShell owner;
    private final Label label;

    LabelHoverListener(FloatingShell floatingShell , Label l) {
        super();
        owner = floatingShell;
        this.label = l;
    }

    @Override
    public void mouseHover(MouseEvent e) {

    }

    @Override
    public void mouseExit(MouseEvent e) {
        label.setImage(FloatingShell.getCloseIcon());
        // A null cursor lets the label fall back to its parent's cursor.
        label.setCursor(null);
    }

    @Override
    public void mouseEnter(MouseEvent e) {
        label.setImage(FloatingShell.getCloseOverIcon());
        label.setCursor(Cursors.HAND);
    }

}
