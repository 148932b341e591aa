/*
 * When the link is pressed, opens the system browser on a web page whose address ends with the
 * owning update dialog's dashed version.
 */
package com.synezo.evc.igu.dialogs.updates;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ChangelogLinkListener implements MouseListener {
	
	final NewUpdateDialog owner;
	
	ChangelogLinkListener(NewUpdateDialog creator) { this.owner = creator; }
	
	public void mouseUp(MouseEvent e) {
	}
	
	public void mouseDown(MouseEvent e) {
		// Acts on mouse-down, so the page opens as soon as the button is pressed.
		BrowserLauncher.openWithBrowser("https://blog.example/wireframe-tool-prototyper-"+owner.getDashedVersion());	
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

}
