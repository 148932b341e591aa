/*
 * Key listener for full-screen mode that calls exitFullScreen on Escape pressed with no modifiers.
 * A second shortcut depends on EditorManager flags: the palette shortcut while firePageLoadEvents
 * is set, none while busy, otherwise the full-screen shortcut.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ExitKeyListener implements KeyListener {
	final FullScreenAction owner;
	
	ExitKeyListener(FullScreenAction outerInstance) {
		owner = outerInstance;
	}

	public void keyReleased(KeyEvent e) {

	}

	public void keyPressed(KeyEvent e) {
		if(EditorManager.firePageLoadEvents){
			if (isPaletteShortcut(e) || (e.stateMask == 0 && e.keyCode == SWT.ESC)) {
				owner.exitFullScreen();
			}
		}
		else if(EditorManager.busy){
			if (e.stateMask == 0 && e.keyCode == SWT.ESC) {
				owner.exitFullScreen();
			}
		}
		else{
			if (isFullscreenShortcut(e) || (e.stateMask == 0 && e.keyCode == SWT.ESC)) {
				owner.exitFullScreen();
			}
		}
	}

	/**
	 * On Mac this needs exactly Command+Shift with the character 'p'; elsewhere it needs F5 with
	 * no modifiers. The stateMask is compared with ==, so any extra modifier makes it false.
	 */
	private boolean isPaletteShortcut(KeyEvent e) {
		if(GefUtilities.macPlatform){
			if (e.stateMask == SWT.COMMAND + SWT.SHIFT) {

				if (e.character == 'p') {
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		else{
			if (e.stateMask == 0 && e.keyCode == SWT.F5) {
				return true;		
			}else{
				return false;
			}		
		}	
	}

	/**
	 * Same pattern as isPaletteShortcut, with 'f' on Mac and F11 elsewhere.
	 */
	private boolean isFullscreenShortcut(KeyEvent e) {
		if(GefUtilities.macPlatform){
			if (e.stateMask == SWT.COMMAND + SWT.SHIFT) {

				if (e.character == 'f') {
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		else{
			if (e.stateMask == 0 && e.keyCode == SWT.F11) {
				return true;		
			}else{
				return false;
			}		
		}	
	}
}
