/*
 * On each selection, creates a new business-object operation action from the palette's
 * business-object manager and its owner's edit domain, then runs it immediately.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewBusinessObjectListener extends SelectionAdapter {
	final BusinessObjectPalette owner;

	NewBusinessObjectListener(BusinessObjectPalette owner) {
		this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		NewBoOperationAction action = new NewBoOperationAction(owner.projectModel
				.getBusiness_objects_manager(), BusinessObjectPalette.getOwner(owner).getEditDomain());
		action.run();
	}
}
