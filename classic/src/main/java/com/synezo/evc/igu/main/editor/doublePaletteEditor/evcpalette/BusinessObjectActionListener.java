/*
 * On each selection, builds an import action from the palette's business-object manager and the
 * edit domain returned by BusinessObjectPalette.getOwner, then runs it at once, so each click
 * reads current values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.actions.businessObjects.ImportBoAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BusinessObjectActionListener extends SelectionAdapter {
	final BusinessObjectPalette owner;

	BusinessObjectActionListener(BusinessObjectPalette owner) {
		this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		ImportBoAction action = new ImportBoAction(owner.projectModel
				.getBusiness_objects_manager(), BusinessObjectPalette.getOwner(owner)
				.getEditDomain());
		action.run();
	}
}
