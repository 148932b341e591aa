package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for selection change.
 * 
 */
class SelectionChangeAdapter extends SelectionAdapter {
	final ComboCellEditor owner;

	SelectionChangeAdapter(ComboCellEditor owner) { this.owner = owner; }

	/**
	 * Fire an apply editor value in the cell editor.
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		owner.applyEdit();
	}

	/**
	 * Update the value in the cell editor.
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {
		// Stores the index and text of the chosen entry. The text's index in the model values is
		// -1 when the text is not among them.
		owner.value = owner.combo.getSelectionIndex();
		ComboCellEditor.setEditedValue(owner, owner.combo.getText());
		ComboCellEditor.setEditIndex(owner, ComboCellEditor.getModel(owner).tags.indexOf(ComboCellEditor.getEditedValue(owner)));
		ComboCellEditor.setEditing(owner, true);
	}
}
