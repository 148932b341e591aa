/*
 * Draw2d action listener that switches the owning business object palette part between expanded
 * and collapsed on each action.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;

class PaletteExpandListener implements ActionListener {
	
	final BusinessObjectPaletteEditPart owner;
	
	PaletteExpandListener(BusinessObjectPaletteEditPart owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		// Each event flips the state; the event's own content is ignored.
		owner.toggleExpanded();
	}
}
