/*
 * Gives a label a hover effect by switching between two static icons held by the image owner
 * dialog. The hover icon is shown while the pointer is over the label, and the normal download
 * icon returns once the pointer leaves.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Label;

class DownloadLinkHoverListener implements MouseTrackListener {

	final ImageOwnerDialog dialog;
	private final Label downloadLabel;
	
	@Override
	public void mouseHover(MouseEvent e) { }

	@Override
	public void mouseExit(MouseEvent e) { 
		// Restores the normal icon. Hover events change nothing.
		downloadLabel.setImage(ImageOwnerDialog.downloadIcon);
	}

	// swap the label image while the pointer is over it
	@Override
	public void mouseEnter(MouseEvent e) { 
		downloadLabel.setImage(ImageOwnerDialog.downloadHoverIcon);
	}

	DownloadLinkHoverListener(ImageOwnerDialog imageownerdialog, Label label) {
		dialog = imageownerdialog;
		downloadLabel = label;
	}
}
