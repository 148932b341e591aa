package com.synezo.evc.igu.dialogs.events.evcPalette;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.gef.EditPart;

/**
 * Focus listener for the drawers of the events palettes.
 */

class FocusSelectListener extends FocusListener.Stub {

	private final EditPart drawerPart;
	
    /*package*/ FocusSelectListener(EditPart ownerPart) {
		this.drawerPart = ownerPart;
	}

	/**
     * Selects the drawer part in its viewer when the collapse toggle gains the focus.
     * 
     * @see org.eclipse.draw2d.FocusListener#focusGained(org.eclipse.draw2d.FocusEvent)
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Moving focus to the collapse toggle also makes this drawer the viewer's selection.
        drawerPart.getViewer().select(drawerPart);
    }
}
