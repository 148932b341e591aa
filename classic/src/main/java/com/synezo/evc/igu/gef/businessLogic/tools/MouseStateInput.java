/*
 * Adapts GEF tool input so mouse events are recorded with no state mask and key events are not
 * recorded at all.
 */
package com.synezo.evc.igu.gef.businessLogic.tools;

import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.AbstractTool.Input;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;

class MouseStateInput extends Input {

	final AbstractTool owner;
	
	MouseStateInput(AbstractTool owner){
		super();
		this.owner = owner;
	}
	
	// Key events are ignored.
	public void setInput(KeyEvent event) {
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.tools.AbstractTool.Input#setInput(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void setInput(MouseEvent event) {
		// This changes the caller's event object itself, so later readers also see stateMask as
		// zero.
		event.stateMask = 0;
		super.setInput(event);
	}
}
