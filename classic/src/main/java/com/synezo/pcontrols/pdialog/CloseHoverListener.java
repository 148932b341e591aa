package com.synezo.pcontrols.pdialog;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Listener for hover events on the close button.
 */
class CloseHoverListener implements MouseTrackListener {
	final PDialog dialog;
	
	
	CloseHoverListener(PDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void mouseEnter(MouseEvent event) {
		dialog.closeButton.setImage(PDialog.closeHoverImage());
		// HAND marks the button as clickable. mouseExit clears it with null so the default cursor
		// returns.
		dialog.closeButton.setCursor(Cursors.HAND);
	}

	@Override
	public void mouseExit(MouseEvent event) {
		//When the mouse leaves the button, restore the normal image and cursor.
		dialog.closeButton.setImage(PDialog.closeImage());
		dialog.closeButton.setCursor(null);
	}

	@Override
	public void mouseHover(MouseEvent event) {
	}
}
