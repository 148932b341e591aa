package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Implements a MouseTrackListener by hovering over an {@link PLabel}.
 */
class AddEventHoverListener implements MouseTrackListener {
	final AbstractEventsComposite owner;
	private final PLabel label;

	/**
	 * Constructor of the class.
	 * 
	 * @param owner1
	 *            the parent
	 * @param label1
	 *            the label to handle hover on
	 */
	AddEventHoverListener(AbstractEventsComposite owner1, PLabel label1) {
		this.owner = owner1;
		this.label = label1;
	}

	@Override
	public void mouseHover(MouseEvent e) {}

	@Override
	public void mouseExit(MouseEvent e) {
		// Leaving the label restores the normal image; hovering in place changes nothing.
		label.setImage(owner.addEventImage);
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		label.setImage(owner.addEventOverImage);
	}
}
