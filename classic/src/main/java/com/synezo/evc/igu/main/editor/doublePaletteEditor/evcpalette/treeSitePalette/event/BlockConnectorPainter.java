/*
 * Draws the grey connector for one event case block onto its composite. The connector is a
 * horizontal top line with a gap between x=15 and x=18, plus two short vertical strokes at those x
 * positions down to y=9. The composite is then laid out again.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.BlockTypes;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class BlockConnectorPainter implements PaintListener {

    final TreeSiteEventsPanel owner;

    private final EventCaseBlock block;

    private final PComposite composite;

    BlockConnectorPainter(TreeSiteEventsPanel owner, EventCaseBlock block, PComposite composite) {
        this.owner = owner;
        this.block = block;
        this.composite = composite;
    }

    public void paintControl(PaintEvent e) {
        e.gc.setForeground(ThemeResources.colorHex8E8E8E);

        // IF blocks start the left segment one pixel in, at x=1; every other block type starts at
        // x=0.
        if (block.getBlockType().equals(BlockTypes.IF)) {
            e.gc.drawLine(1, 0, 15, 0);
        } else {
            e.gc.drawLine(0, 0, 15, 0);
        }

        // The right segment runs from x=18 to the composite's current width, so it follows resizes
        // on each repaint.
        e.gc.drawLine(18, 0, composite.getBounds().width, 0);

        e.gc.drawLine(15, 1, 15, 9);
        e.gc.drawLine(18, 1, 18, 9);

        composite.layout(true, true);
    }

}
