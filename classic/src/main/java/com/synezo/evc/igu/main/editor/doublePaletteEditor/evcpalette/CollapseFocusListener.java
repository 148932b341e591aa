/*
 * Selects the drawer edit part in its viewer whenever the figure this listens to gains focus.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;

class CollapseFocusListener extends FocusListener.Stub {
	
	final ViewModeDrawerPart drawerPart;
	
	CollapseFocusListener(ViewModeDrawerPart part){
		this.drawerPart = part;
		
	}
	
	public void focusGained(FocusEvent e) {
		this.drawerPart.getViewer().select(this.drawerPart);
	}
}
