/*
 * Mouse-track listener that, on mouse enter, sets the owner's drop item foreground to the owner
 * theme's hover colour. Hover and exit do nothing, so this class never restores the earlier colour
 * when the pointer leaves.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * @see com.synezo.evc.igu.dialogs.events.styleCompos.BackgroundEventCompoCompact
 */
class ForegroundHoverListener implements MouseTrackListener {

	final BackgroundEventCompoCompact owner;

	ForegroundHoverListener (final BackgroundEventCompoCompact owner) {
		this.owner = owner;
	}

	@Override
	public void	mouseHover (final MouseEvent e) {
	}
	
	@Override
	public void	mouseExit (final MouseEvent e) {
	}
	
	@Override
	public void	mouseEnter (final MouseEvent e) {
		owner.getDropItem().setInternalForeground(owner.getTheme().getHoverColor());
	}
}
