/*
 * Draws a horizontal separator line across the middle of a panel, with a color and width that
 * depend on the application's contrast mode.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class SeparatorPainter implements PaintListener {
	
	final SiteEventsPalette owner;
	private final PComposite panel;
	
	SeparatorPainter(SiteEventsPalette owner, PComposite pc) {
		this.owner = owner;
		this.panel = pc;
	}
	
	@Override
	public void paintControl(final PaintEvent e) {
		// WHITE mode uses colorHex82888C at width 1; any other mode uses colorHex353637 at width
		// 2.
		final boolean mode = ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE;
		e.gc.setForeground(mode ? ThemeResources.colorHex82888C : ThemeResources.colorHex353637);
		e.gc.setLineWidth(mode ? 1 : 2);
		// Integer division puts the line at y 5 for a height of either 10 or 11; the line runs
		// from x 0 to the panel's full width.
		final int y = panel.getSize().y / 2;
		e.gc.drawLine(0, y, panel.getSize().x, y);
	}
	
}
