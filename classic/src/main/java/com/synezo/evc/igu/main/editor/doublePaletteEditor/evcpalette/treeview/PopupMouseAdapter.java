/*
 * When a mouse button goes down on the control this adapter is registered on, it hides the tooltip
 * shell if that shell is visible; if the shell is already disposed, it disposes the popup instead.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PopupMouseAdapter extends MouseAdapter{
	
	final TreeTooltip popup;

	PopupMouseAdapter(TreeTooltip popup){
		this.popup=popup;
	}
	
	public void mouseDown(MouseEvent arg0) {
		
		if(TreeTooltip.getShell(popup).isDisposed()){
			popup.dispose3();
			return;
		}
		if(TreeTooltip.getShell(popup).isVisible())TreeTooltip.getShell(popup).setVisible(false);
		
	}

}
