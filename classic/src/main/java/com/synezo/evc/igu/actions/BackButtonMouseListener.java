/*
 * Releasing the left mouse button (button 1) runs the editor's registered back action. Any
 * release, left or not, then returns focus to the shared full-screen shell.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class BackButtonMouseListener implements MouseListener
{
	final FullScreenAction backAction;
	
	BackButtonMouseListener(FullScreenAction backAction)
	{
		this.backAction = backAction;
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e){}

	@Override
	public void mouseDown(MouseEvent e){}

	@Override
	public void mouseUp(MouseEvent e)
	{
		if(e.button == 1)		
			backAction.editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.backAction").run();
			
		FullScreenAction.fullScreenShell.setFocus();
	}
	
}
