package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Listener for the press of the enter key, which fires an operation on the
 * owner component.
 */
class ConfirmKeyListener implements KeyListener {

	final BrowserCompo owner;

	ConfirmKeyListener(BrowserCompo BrowserCompo) {
		owner = BrowserCompo;

	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		// Both CR and LF count as Enter. Fires every time, with no check that the value changed.
		if (e.character == SWT.CR || e.character == SWT.LF){
			owner.firePropertyChange("Operation",null,null); //$NON-NLS-1$
		}
	}
}
