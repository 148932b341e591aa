package com.synezo.evc.igu.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Display;

/**
* Listener that notifies the toolbar shell when the mouse leaves it.
*/
class MaximizeHoverListener implements MouseTrackListener {

	/** The action containing this listener. */
	final FullScreenAction action;
	
	/**
	 * Constructor.
	 * @param action
	 */
	MaximizeHoverListener(FullScreenAction action){
		this.action = action;
	}
	
	public void mouseHover(MouseEvent e) { }
	
	/**
	 * An exit can be reported while the cursor is still within the shell's bounds, e.g. over a
	 * child control. The cursor position decides whether to forward it.
	 */
	public void mouseExit(MouseEvent e) { 
			//Verify if the mouse is really outside the toolbar.
			if(!action.toolbarShell.getBounds().contains(Display.getDefault().getCursorLocation())){
				// The shell's own MouseExit listeners receive the event with null event data.
				action.toolbarShell.notifyListeners(SWT.MouseExit,null);
			}
			
	}
	
	public void mouseEnter(MouseEvent e){}
}
