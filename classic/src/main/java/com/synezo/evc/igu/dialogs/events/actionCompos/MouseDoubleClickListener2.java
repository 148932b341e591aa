/*
 * Same behaviour as the other double-click listener: a double click calls switchToEdit on the
 * owning KeyPressedSmallComposite, and other mouse events do nothing.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

// mouse double click listener
class MouseDoubleClickListener2 implements MouseListener {

	final KeyPressedSmallComposite owner;

	MouseDoubleClickListener2(KeyPressedSmallComposite owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) 
	{
		
	}

	@Override
	public void mouseDown(MouseEvent e) 
	{
		
	}

	
	public void mouseDoubleClick(MouseEvent e)
	{
		
		owner.switchToEdit();
	}	
	
}
