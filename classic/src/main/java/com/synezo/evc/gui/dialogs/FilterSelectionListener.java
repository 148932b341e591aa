/*
 * Relays combo events to the owning ComboCellEditor. A default selection commits the edit, while a
 * plain selection records the new index and value and marks the editor dirty without committing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterSelectionListener extends SelectionAdapter {

	final ComboCellEditor owner;

	FilterSelectionListener(final ComboCellEditor owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
		this.owner.commitEdit();
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.owner.selectedIndex = this.owner.combo.getSelectionIndex();
		ComboCellEditor.setEditedValue(this.owner, this.owner.combo.getValue());
		// The edit index is the value's position in the source's values list, so it is -1 when the
		// value is absent there.
		ComboCellEditor.setEditIndex(this.owner, ComboCellEditor.getSource(this.owner).values.indexOf(ComboCellEditor.getEditedValue(this.owner)));
		ComboCellEditor.setDirty(this.owner, true);
	}
}
