/*
 * Paint listener that draws the upper elbow of the lock connector on a PositionCompo. It uses a
 * one-pixel line whose color depends on whether the lock icon is enabled.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Paints the upper connector line of the lock toggle.
 *
 */
class UpperElbowPaintListener implements PaintListener {
    final PositionCompo owner;

    /**
     * Creates a new UpperElbowPaintListener object.
     */
    UpperElbowPaintListener(final PositionCompo owner) {
        this.owner = owner;
    }

    public void paintControl(final PaintEvent e) {
        // The enabled and disabled colors match the lower elbow, so both halves of the connector
        // change together.
        if (PositionCompo.getLockIcon(owner).isEnabled()) {
            e.gc.setForeground(ThemeResources.colorHex21C0C0);
        } else {
            e.gc.setForeground(ThemeResources.colorHex2E2E2F);
        }

        e.gc.setLineWidth(1);
        // The horizontal segment runs from x 1 to x 6 at y 8, and the vertical one rises from y 0
        // to y 8 at x 6. Together they meet the lower elbow's column at x 6.
        e.gc.drawLine(1, 8, 6, 8);
        e.gc.drawLine(6, 0, 6, 8);
    }
}
