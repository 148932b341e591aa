/*
 * Recolours a PLabel as the mouse enters and leaves it, with the inverted flag choosing which pair
 * of theme colours is used; hovering changes nothing.
 */
package com.synezo.evc.igu.main;

import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class LabelHoverColorListener implements MouseTrackListener {

	final MainShellLayout owner;
	private final PLabel label;
	/**
	 * Set from the constructor's third argument and fixed for the listener's life.
	 */
	private final boolean inverted;

	LabelHoverColorListener(MainShellLayout owner, PLabel profileLabel,
			boolean b) {
		this.owner = owner;
		this.label = profileLabel;
		this.inverted = b;
	}

	/**
	 * @see org.eclipse.swt.events.MouseTrackListener#mouseEnter(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseEnter(MouseEvent e) {
		// When inverted, enter uses colorHex21C0C0 and exit uses colorHex313334; otherwise enter
		// uses colorHoverHighlight and exit returns to colorHex21C0C0.
		label.setForeground(this.inverted ? ThemeResources.colorHex21C0C0
				: ThemeResources.colorHoverHighlight);
	}

	/**
	 * @see org.eclipse.swt.events.MouseTrackListener#mouseExit(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseExit(MouseEvent e) {
		label.setForeground(this.inverted ? ThemeResources.colorHex313334
				: ThemeResources.colorHex21C0C0);
	}

	/**
	 * @see org.eclipse.swt.events.MouseTrackListener#mouseHover(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseHover(MouseEvent e) {

	}

}
