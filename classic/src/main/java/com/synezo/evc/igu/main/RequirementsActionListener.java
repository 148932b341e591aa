/*
 * On selection, resolves the project through RequirementsPanel from the dialog's palette provider
 * and runs a CSV export of its requirements manager; default selection does nothing.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import com.synezo.evc.igu.actions.RequirementsCsvExportAction;

class RequirementsActionListener implements SelectionListener {
	final CheckTreeDialog requirementsHost;
	

	RequirementsActionListener(CheckTreeDialog requirementsTabToolComposite) {
		requirementsHost = requirementsTabToolComposite;
	}

	public void widgetSelected(SelectionEvent e) {
		// A new action is built on every click, so it uses whatever project the provider resolves
		// at that moment.
		RequirementsCsvExportAction action
				= new RequirementsCsvExportAction(
					RequirementsPanel.getProject(CheckTreeDialog.paletteProviderOf(requirementsHost))
					.getRequirements_manager());
		action.run();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
