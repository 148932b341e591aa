package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Its value is a String: set by matching one of the items, read back as the combo text.
 */
public class ComboBoxCellEditor2 extends com.synezo.pcontrols.ptable.ComboCellEditor {

	private ActionDescriptor viewer;
	
	/**
	 * Default ComboBoxCellEditor style
	 */
	private static final int DEFAULT_STYLE3 = SWT.NONE;

	/**
	 * Creates a new cell editor with no control and no st of choices. Initially,
	 * the cell editor has no cell validator.
	 * 
	 */
	public ComboBoxCellEditor2() {
		setStyle(DEFAULT_STYLE3);
	}

	/**
	 * Creates a new cell editor parented under the given control.
	 * 
	 * @param parent
	 *            the parent control
	 * @param items
	 *            the list of strings for the combo box
	 */
	public ComboBoxCellEditor2(Composite parent, String[] items) {
		this(parent, items, DEFAULT_STYLE3);
	}

	/**
	 * Creates a new cell editor parented under the given control.
	 * 
	 * @param parent
	 *            the parent control
	 * @param items
	 *            the list of strings for the combo box
	 * @param style
	 *            the style bits
	 */
	public ComboBoxCellEditor2(Composite parent, String[] items, int style) {
		super(parent, items, style);
		setItems(items);
		// Starts deactivated until it is activated for a cell.
		deactivate();
	}

	@Override
	protected void doSetValue(Object value) {
		// A string not among the items leaves the previous selection unchanged. A non-String value
		// fails the cast.
		final int index = combo.indexOf2((String)value);
		if (index >= 0) {
			selectedIndex = index;
			combo.select(selectedIndex);
		}
	}

	@Override
	protected Object doGetValue() {
		// Returns the displayed text, not the selection index.
		return combo.getText2();
	}



}
