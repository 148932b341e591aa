/*
 * Gives the owning HelpLabel a hover effect: entering sets the over image, leaving restores the
 * normal image, and hovering in place changes nothing.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class HelpLabelTrackListener implements MouseTrackListener {

	final HelpLabel owner;

	HelpLabelTrackListener(HelpLabel helpLabel) {
		this.owner = helpLabel;
	}

	public void mouseHover(MouseEvent arg0) {
	}

	public void mouseExit(MouseEvent arg0) {
		HelpLabel.getHelpLabel(owner).setImage(HelpLabel.getNormalImage());
	}

	public void mouseEnter(MouseEvent arg0) {
		HelpLabel.getHelpLabel(owner).setImage(HelpLabel.getOverImage());
	}

}
