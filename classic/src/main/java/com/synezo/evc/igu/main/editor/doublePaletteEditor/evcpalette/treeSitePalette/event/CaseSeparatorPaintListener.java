package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Paints the line that separates a case container from the next one, along its bottom edge, in
 * the colours and widths of SeparatorPainter.
 */
class CaseSeparatorPaintListener implements PaintListener {
	final SiteEventsPalette owner;
	private final PComposite panel;

	CaseSeparatorPaintListener(SiteEventsPalette owner, PComposite panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void paintControl(final PaintEvent e) {
		final boolean mode = ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE;
		e.gc.setForeground(mode ? ThemeResources.colorHex82888C : ThemeResources.colorHex353637);
		e.gc.setLineWidth(mode ? 1 : 2);
		final int y = panel.getSize().y - 1;
		e.gc.drawLine(0, y, panel.getSize().x, y);
	}
}
