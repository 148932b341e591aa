package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.requirements.NewRequirementAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The dialog's new requirement item: creates a requirement tied to no element, then shows the
 * dialog's tree again.
 */
class RequirementActionListener implements SelectionListener {
	final CheckTreeDialog owner;

	RequirementActionListener(CheckTreeDialog owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		new NewRequirementAction(null).run();
		CheckTreeDialog.viewerOf(owner).refresh();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
