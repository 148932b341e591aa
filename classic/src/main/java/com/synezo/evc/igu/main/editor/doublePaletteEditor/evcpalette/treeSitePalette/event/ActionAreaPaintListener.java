package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Paints the connector beside a block's action area: the vertical line at x=13 that continues the
 * header's connector (RoundedCornerPainter) down the actions, to the bottom of the area.
 */
class ActionAreaPaintListener implements PaintListener {
	final SiteEventsPalette owner;
	private final EventCaseBlock block;
	private final PComposite composite;

	ActionAreaPaintListener(SiteEventsPalette owner, EventCaseBlock block, PComposite composite) {
		this.owner = owner;
		this.block = block;
		this.composite = composite;
	}

	@Override
	public void paintControl(final PaintEvent e) {
		e.gc.setForeground(ThemeResources.colorHex8E8E8E);
		e.gc.drawLine(13, 0, 13, composite.getBounds().height);
	}
}
