/*
 * Removes one filter field row from the owner dialog when its control is pressed. mouseDown drops
 * the text from the owner's field list, disposes the row, and resizes and relays out the scroll
 * pane.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;

class RemoveFilterListener implements MouseListener {
    final RequirementFieldsDialog2 owner;
	private final PText text;
	private final PComposite fieldComposite;
	
	RemoveFilterListener (RequirementFieldsDialog2 owner, PText p_text, PComposite composite) {
        this.owner = owner;
		this.text = p_text;
		this.fieldComposite = composite;
	}

	/* dummy needed for MouseListener's sake*/
	public void mouseUp(MouseEvent e) {	 }

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDown(MouseEvent e) {
        RequirementFieldsDialog2.getFieldTexts(this.owner).remove(this.text);
		// Disposing first means the size computed next no longer counts the removed row. The
		// pane's height hint becomes the container's preferred height capped at 298, so 180 stays
		// 180 and 400 becomes 298.
		this.fieldComposite.dispose();
        ((GridData)this.owner.scrollPane.getLayoutData()).heightHint = 
            Math.min(298,RequirementFieldsDialog2.getFieldsContainer(this.owner).computeSize(-1, -1).y);		
        this.owner.scrollPane.getContents().layout(true,true);
        this.owner.scrollPane.getParent().layout(true,true);
        
	}

	/* Dummy for MouseListener's sake */
	public void mouseDoubleClick(MouseEvent e) {}
}
