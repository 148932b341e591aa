package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Mouse up handler for each listed thumbnail item
 */
class MouseUpHandler implements MouseListener {
    final SamplesDialogPane owner;
	/**
	 * The item to be selected if the mouse up came from this item
	 */
	private final ThumbnailItem itemToReport;

	/**
	 * Creates the handler
	 * @param p_unitItem The item to be selected if the mouse up came from this item
	 */
	MouseUpHandler(SamplesDialogPane owner, ThumbnailItem p_unitItem) {
        this.owner = owner;
		this.itemToReport = p_unitItem;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseUp(MouseEvent p_mouseEvent) {
        SamplesDialogPane.selectItem(owner, this.itemToReport);		
	}
	
	/* Dummy for MouseListener's sake */
	public void mouseDoubleClick(MouseEvent p_mouseEvent) {/* End dummy*/}
	public void mouseDown(MouseEvent e) { /* End dummy*/ }
		
	
}
