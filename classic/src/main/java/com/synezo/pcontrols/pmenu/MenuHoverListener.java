/*
 * Highlights an entry's label while the pointer is over it. Entering switches to the theme's hover
 * text color and leaving restores the normal menu text color; hover does nothing. Colors are
 * looked up from the current theme on each event.
 */
package com.synezo.pcontrols.pmenu;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.theme.ContrastBase;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class MenuHoverListener implements MouseTrackListener {

	final MenuEntry entry;

	MenuHoverListener( MenuEntry entry ) {
		this.entry = entry;
	}

	@Override
	public void mouseHover( MouseEvent e ) {}

	@Override
	public void mouseExit( MouseEvent e ) {
		MenuEntry.getLabel( entry ).setForeground(
				ContrastBase.forContrast( ApplicationWorkbenchWindowAdvisor.currentTheme ).getMenuTextColor() );
	}

	@Override
	public void mouseEnter( MouseEvent e ) {
		MenuEntry.getLabel( entry ).setForeground(
				ContrastBase.forContrast( ApplicationWorkbenchWindowAdvisor.currentTheme ).getMenuHoverTextColor() );
	}
}
