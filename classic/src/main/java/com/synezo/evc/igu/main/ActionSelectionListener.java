/*
 * On selection, builds a CategoryLegendAction from the owning dialog's legend. It then applies the
 * category change to the project reached through the dialog's palette provider, passing the
 * dialog's category listener. Default selection is ignored.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.CategoryLegendAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ActionSelectionListener implements SelectionListener {

	final CheckTreeDialog owner;
	
	ActionSelectionListener(CheckTreeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
		//  Do nothing
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		CategoryLegendAction legendAction = new CategoryLegendAction(CheckTreeDialog.legendOf(owner));

		legendAction.applyCategoryChange(RequirementsPanel.getProject(CheckTreeDialog.paletteProviderOf(owner)),
				CheckTreeDialog.categoryListenerOf(owner));
	}



}
