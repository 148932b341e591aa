package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Paints the footer row of a case (its add-block link): the line that closes the case's block
 * connectors, in the connector colour of BlockConnectorPainter.
 */
class CaseFooterPainter implements PaintListener {
    final TreeSiteEventsPanel owner;
    private final PComposite composite;

    CaseFooterPainter(TreeSiteEventsPanel owner, PComposite composite) {
        this.owner = owner;
        this.composite = composite;
    }

    public void paintControl(PaintEvent e) {
        e.gc.setForeground(ThemeResources.colorHex8E8E8E);
        e.gc.drawLine(0, 0, composite.getBounds().width, 0);
    }
}
