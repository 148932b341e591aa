package com.synezo.evc.igu.swtwidgets;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Changes the foreground of the ToolBarPanel's drop item as the pointer enters and leaves the
 * watched control, with one theme color on enter and another on exit; hover events do nothing.
 */
class HoverForegroundListener implements MouseTrackListener {
	
	final ToolBarPanel owner;

	HoverForegroundListener(ToolBarPanel owner) {
		this.owner = owner;
	}

	public void mouseHover(MouseEvent e) {
	}

	public void mouseExit(MouseEvent e) {
		owner.dropItem.setInternalForeground(ThemeResources.colorHex44585C);
	}

	public void mouseEnter(MouseEvent e) {
		owner.dropItem.setInternalForeground(ThemeResources.colorHex4F5457);
	}
}
