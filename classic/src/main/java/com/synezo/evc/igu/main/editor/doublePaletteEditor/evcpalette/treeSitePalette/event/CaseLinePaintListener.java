/*
 * Paints the vertical connector line of an event case down the middle of its composite, from just
 * below the case header to the composite's bottom edge. The colour and width follow the current
 * theme, and the start height depends on the type of the case's parent event.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class CaseLinePaintListener implements PaintListener {

	final TreeSiteEventsPanel owner;
	private final PComposite composite;
	private final EventCase eventCase;

	/**
	 * Constructor of the class.
	 * 
	 * @param owner1
	 *            the parent
	 * @param composite1
	 *            the composite linked to the events
	 * @param eventCase
	 *            the event that was add to the panel
	 */
	CaseLinePaintListener(TreeSiteEventsPanel owner1, PComposite composite1, EventCase eventCase) {
		this.owner = owner1;
		this.composite = composite1;
		this.eventCase = eventCase;
	}

	@Override
	public void paintControl(PaintEvent e) {
		// Theme is read on every paint, so a contrast switch takes effect on the next redraw
		// without rebuilding the listener.
		boolean isWhite = ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE;
		e.gc.setAdvanced(true);
		e.gc.setAntialias(SWT.ON);
		e.gc.setForeground(isWhite ? ThemeResources.colorHex82888C : ThemeResources.colorHex353637);
		e.gc.setLineWidth(isWhite ? 1 : 2);
		// The line is centred horizontally, and it starts 15 pixels lower for key down, key up,
		// drag end and variable change events; a null eventCase keeps the default start.
		int x = composite.getSize().x / 2;
		int y = 20;
		if (eventCase != null && (eventCase.getParentEvent().getType() == EventType.ON_KEY_DOWN
				|| eventCase.getParentEvent().getType() == EventType.ON_KEY_UP || eventCase.getParentEvent().getType() == EventType.ON_DRAG_END || eventCase.getParentEvent().getType() == EventType.ON_VARIABLE_CHANGE)) {
			y += 15;
		}
		// Example: a 40x100 composite gives a line from (20,25) to (20,100), or from (20,40) when
		// the parent event is ON_KEY_DOWN.
		e.gc.drawLine(x, y + 5, x, composite.getSize().y);
	}
}
