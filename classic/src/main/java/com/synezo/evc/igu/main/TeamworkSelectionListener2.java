/*
 * On selection, runs a revert action built from the owning teamwork menu's model and teamwork
 * unit, both read at click time.
 */
package com.synezo.evc.igu.main;

import com.synezo.teamwork.TeamworkRevertAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TeamworkSelectionListener2 implements SelectionListener{
	
	final TeamworkMenu owner;
	
	TeamworkSelectionListener2(TeamworkMenu owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		new TeamworkRevertAction(TeamworkMenu.getModel(owner), TeamworkMenu.getTeamworkUnit(owner)).run();
	}
	
}
