package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints the header of a {@link CollapsiblePanel}: its background (darker while the pointer is
 * over it, as HoverTrackListener marks), the expanded or collapsed sign and the panel's title.
 */
class HeaderPaintListener implements PaintListener {
	final CollapsiblePanel panel;

	HeaderPaintListener(CollapsiblePanel panel) {
		this.panel = panel;
	}

	public void paintControl(PaintEvent e) {
		Rectangle area = panel.header.getClientArea();
		e.gc.setBackground(panel.highlighted ? GefResources.GRAY_150 : GefResources.BUTTON_FACE);
		e.gc.fillRectangle(area);
		e.gc.setForeground(GefResources.BLACK);
		e.gc.drawText((panel.expanded ? "- " : "+ ") + panel.title, 4, 3, true);
	}
}
