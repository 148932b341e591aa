package com.synezo.pcontrols.pdialog;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Listener for hover events on the maximize button.
 */
class MaximizeHoverListener implements MouseTrackListener {
	final PDialog dialog;
	
	
	MaximizeHoverListener(PDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void mouseEnter(MouseEvent event) {
		// The hover image shows the action a click would take: maximize when restored, restore
		// when maximized.
		if(!dialog.getMaximized()) {
			dialog.maximizeButton.setImage(PDialog.maximizeHoverImage());
		} else {
			dialog.maximizeButton.setImage(PDialog.restoreHoverImage());
		}
		dialog.maximizeButton.setCursor(Cursors.HAND);
	}

	@Override
	public void mouseExit(MouseEvent event) {
		//When the mouse leaves the button, restore the normal image and cursor.
		if(!dialog.getMaximized()) {
			dialog.maximizeButton.setImage(PDialog.maximizeImage());
		} else {
			dialog.maximizeButton.setImage(PDialog.restoreImage());
		}
		// null puts back the default cursor, undoing the HAND set in mouseEnter.
		dialog.maximizeButton.setCursor(null);
	}

	@Override
	public void mouseHover(MouseEvent event) {
	}
}
