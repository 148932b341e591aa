/*
 * Closes the FloatingShell on any mouse release, unless it is already disposed, because closing a
 * disposed widget throws.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseUpCloseListener extends MouseAdapter {
	
	final FloatingShell owner;
	
	MouseUpCloseListener(FloatingShell owner){
		super();
		this.owner = owner;
	}

	public void mouseUp(MouseEvent e) {
		if (!owner.isDisposed())
			owner.close();
	}
}
