package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.ptext.PText;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Cell focus listener.
 */
class TableCellFocusListener implements FocusListener {

	private final TableItem item;
	private final int column;
	private final PText textField;
	final ParameterTableComposite owner;

	/**
	 * Creates the focus listener.
	 * @param textField the text field.
	 * @param item the item to set.
	 * @param column the column to set.
	 */
	TableCellFocusListener(final ParameterTableComposite owner,  PText textField, TableItem item, int column) {
		this.owner = owner;
		this.textField = textField;
		this.item = item;
		this.column = column;
	}
	
	/**
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		String value = textField.getText();
				
		// A disposed row is skipped, and unchanged text fires no change event, so tabbing through
		// a cell without editing leaves the table unmodified.
		if(!item.isDisposed() && !item.getText(column).equals(value)) {
			item.setText(column, value);
			// Fires a change in the table.
			ParameterTableComposite.getChangeSupport(owner).firePropertyChange(ParameterTableComposite.TABLE_TYPE, null, null);
		}
		// The editor is disposed on every focus loss, even when nothing was written, so each text
		// field and listener serve one edit only.
		textField.dispose();
	}

	/**
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
	}	
}
