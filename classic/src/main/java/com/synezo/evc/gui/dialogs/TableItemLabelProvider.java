package com.synezo.evc.gui.dialogs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider that returns the texts shown in the columns of each row of
 * the table.
 * 
 */
public class TableItemLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	// Attributes
	/**
	 * The owner who created this table item label provider
	 */
	final RecoverProjectDialog owner;

	/**
	 * Constructor of the label provider
	 * 
	 * @param owner
	 *            The owner
	 */
	public TableItemLabelProvider(RecoverProjectDialog owner) {
		this.owner = owner;
	}

	/**
	 * Returns no image for any column
	 * 
	 * @param columnIndex
	 *            The column index
	 * @return null
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Returns the text to display for the column with a certain element at a
	 * certain position in the table
	 * 
	 * @param element
	 *            The element of the table
	 * @param columnIndex
	 *            The column index
	 */
	public String getColumnText(Object element, int columnIndex) {
		BackupEntry element2;
		String result;
		// Every element must be a BackupEntry, or the cast throws ClassCastException.
		element2 = (BackupEntry) element;
		result = null;
		// Column 0 and any index other than 1 or 2 yield null, which means no text.
		switch (columnIndex) {
		case 1: {
			// StringBuilder.append writes a null field as the text "null".
			result = new StringBuilder().append(element2.dateText).toString();
			break;
		}
		case 2: {
			result = new StringBuilder().append(element2.description)
					.toString();
			break;
		}
		}
		return result;
	}
}
