/*
 * Mouse listener for a KeyPressedSmallComposite that calls its switchToEdit on a double click;
 * mouse down and mouse up do nothing.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

// mouse double click listener
class MouseDoubleClickListener implements MouseListener {

	final KeyPressedSmallComposite owner;

	MouseDoubleClickListener(KeyPressedSmallComposite owner)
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

	@Override
	public void mouseDoubleClick(MouseEvent e)
	{
		owner.switchToEdit();
	}	
	
}
