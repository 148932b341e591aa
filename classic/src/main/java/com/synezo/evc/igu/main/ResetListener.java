/*
 * Selection listener that clears the given check tree dialog's filter each time its widget is
 * selected, by calling the dialog's resetFilter.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetListener extends SelectionAdapter {
	/**
	 * Constructor
	 */
	ResetListener(CheckTreeDialog requirementsTabToolComposite) {
		owner = requirementsTabToolComposite;
	}

	/**
	 * Widget selected
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.resetFilter();
	}

	final CheckTreeDialog owner;
}
