package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 *
 * Selection listener that asks the owning
 * <code>BusinessObjectToolBar</code> to open a new operation.
 *
 */
class ActionSelectionListener extends SelectionAdapter{

	/** Reference to the owner <code>BusinessObjectToolBar</code> */
	final BusinessObjectToolBar owner;
	/**
	 * Constructor of the class
	 * @param owner Reference to the owner <code>BusinessObjectToolBar</code>
	 */
	ActionSelectionListener(BusinessObjectToolBar owner) {
		super();
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e){
		// Every selection opens a new operation; the event itself is not read.
		owner.openNewBoOperation();
	}
}
