/*
 * Hides the tooltip popup when the pointer leaves the control this adapter is registered on.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class PopupMouseTrackAdapter extends MouseTrackAdapter{
	
	final TreeTooltip popup;
	
	PopupMouseTrackAdapter(TreeTooltip popup){
		this.popup=popup;
	}

	public void mouseExit(MouseEvent arg0) {
		popup.hide();
	}
	
}
