/*
 * Ends an in-place text edit of one table cell. On focus loss or Enter the editor's text is
 * written into the cell; on Escape it is discarded; in each of these cases the editor is disposed.
 * Afterwards adjustRows grows or shrinks the owning ParameterTableComposite's row count according
 * to TableCellEditorListener.compareItemFor. A TABLE_NAME property change is fired only when
 * adjustRows returns true and the event was one of the handled ones. Each instance is bound to the
 * one item, row, column and editor given at construction.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

class CellEditorListener implements Listener {
	final TableCellEditorListener owner;

	/**
	 * Called if user selects another cell, presses ESC or hits ENTER.
	 */
	public void handleEvent(final Event event) {
		// Writing to a disposed SWT item would throw, so the event is ignored.
		if (item.isDisposed()) {
			return;
		}

		boolean hit = false;
		originalText = item.getText();

		switch (event.type) {
		case SWT.FocusOut:
			item.setText(columnIndex, editor.getText());
			hit = true;
			editor.dispose();
			break;
		case SWT.Traverse:
			switch (event.detail) {
			case SWT.TRAVERSE_RETURN:
				item.setText(columnIndex, editor.getText());
				hit = true;
				// FALL THROUGH
			case SWT.TRAVERSE_ESCAPE:
				editor.dispose();
				event.doit = false;
				hit = true;

			}
			break;

		}

		// adjustRows is evaluated first, so it runs on every event that reaches here, even when
		// hit is false; only the notification depends on hit.
		if (adjustRows() && hit) {
			// notify listeners that the values changed
			ParameterTableComposite.getChangeSupport(TableCellEditorListener.getTable(owner)).firePropertyChange(
					ParameterTableComposite.TABLE_NAME, null, null);
		}

	}

	private boolean adjustRows() {
		// A result of 1 on the last counted row adds a row, and appends a blank TableItem if the
		// table has no spare item. For example, with rowCount 3, rowIndex 2 and 4 items, rowCount
		// becomes 4, which equals the item count, so a fifth item is added. A result of -1 on any
		// earlier row removes that row and decrements the count. The method returns true for any
		// result of 1 or after a removal.
		final int compareResult = TableCellEditorListener.compareItemFor(owner, item);
		if (compareResult == 1 && rowIndex == ParameterTableComposite
				.getRowCount(TableCellEditorListener.getTable(owner)) - 1) {
			ParameterTableComposite.setRowCount(TableCellEditorListener.getTable(owner),
					ParameterTableComposite.getRowCount(TableCellEditorListener.getTable(owner)) + 1);
			if (ParameterTableComposite.getRowCount(TableCellEditorListener.getTable(owner)) == ParameterTableComposite
					.getTable(TableCellEditorListener.getTable(owner)).getItemCount()) {
				new TableItem(ParameterTableComposite.getTable(TableCellEditorListener.getTable(owner)), SWT.NONE);
			}
			return true;
		} else if (compareResult == -1 && rowIndex < ParameterTableComposite
				.getRowCount(TableCellEditorListener.getTable(owner)) - 1) {
			ParameterTableComposite.setRowCount(TableCellEditorListener.getTable(owner),
					ParameterTableComposite.getRowCount(TableCellEditorListener.getTable(owner)) - 1);
			ParameterTableComposite.getTable(TableCellEditorListener.getTable(owner)).remove(rowIndex);
			return true;
		} else if (compareResult == 1) {
			return true;
		} else {

			return false;
		}
	}

	private final Text editor;
	private final TableItem item;
	private final int columnIndex;
	private final int rowIndex;
	private String originalText;

	CellEditorListener(final TableCellEditorListener owner, final TableItem item, final int rowIndex,
			final Text editor, final int columnIndex) {
		this.owner = owner;

		this.item = item;
		this.rowIndex = rowIndex;
		this.editor = editor;
		this.columnIndex = columnIndex;

	}

}
