package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The editable tool item of a {@link CategoryCompo}: each press flips the item's editable flag
 * and fires an "Operation" change, as ToggleListener does for the category item panel.
 */
class EditableToggleListener implements SelectionListener {
	final CategoryCompo owner;

	EditableToggleListener(CategoryCompo owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.setItemEditable(!owner.isItemEditable());
		owner.firePropertyChange("Operation", null, null);
	}
}
