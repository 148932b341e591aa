/*
 * Forwards a mouse exit to the owning action's toolbar shell, but only once the global cursor
 * position lies outside that shell's bounds. Hover and enter events are ignored.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Display;

class CursorExitListener implements MouseTrackListener
{
    CursorExitListener( FullScreenAction action )
	{
		this.owner = action;
	}
	/* (non-Javadoc)
     * @see org.eclipse.swt.events.MouseTrackListener#mouseHover(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseHover( MouseEvent e )
    {
	}
	/* (non-Javadoc)
     * @see org.eclipse.swt.events.MouseTrackListener#mouseExit(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseExit( MouseEvent e )
    {
    	// The cursor location is read from the default display in screen coordinates, which
    	// matches a shell's bounds.
    	if ( !owner.toolbarShell.getBounds().contains(Display.getDefault().getCursorLocation()) )
    	{
    		// With a null event, SWT builds a fresh Event, so shell listeners get no cursor
    		// coordinates from this call.
    		owner.toolbarShell.notifyListeners(SWT.MouseExit, null);
    	}
	}
	/* (non-Javadoc)
     * @see org.eclipse.swt.events.MouseTrackListener#mouseEnter(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseEnter( MouseEvent e )
    {
	}
	
	final FullScreenAction owner;
}
