/*
 * Highlights a label while the pointer is over it, using the theme color of a given composite on
 * entry and the fixed ThemeResources.colorHex909696 on exit. It matches HoverColorTrackListener
 * line for line.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class EventHoverTrackListener implements MouseTrackListener {
	
	final AbstractEventsComposite owner;
	private final PLabel label;
	private final PComposite composite;
	
	EventHoverTrackListener(AbstractEventsComposite owner, PLabel label, PComposite composite) {
		this.owner = owner;
		this.label = label;
		this.composite = composite;
	}
	
	@Override
	public void mouseHover(final MouseEvent e) {
		// This is not implemented
		
	}
	
	@Override
	public void mouseExit(final MouseEvent e) {
		label.setForeground(ThemeResources.colorHex909696);
	}
	
	@Override
	public void mouseEnter(final MouseEvent e) {
		// The highlight follows the composite's theme, not a color taken from the label itself.
		label.setForeground(composite.getTheme().c());
	}
}
