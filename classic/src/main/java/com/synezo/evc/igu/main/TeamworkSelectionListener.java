package com.synezo.evc.igu.main;

import com.synezo.teamwork.CommitUnitAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TeamworkSelectionListener implements SelectionListener
{
	final TeamworkMenu owner;

	TeamworkSelectionListener(TeamworkMenu owner) {
		this.owner=owner;
	}

	/**
	 * Default selection does nothing.
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	/**
	 * Runs the action for the menu's model and teamwork unit.
	 * 
	 * @param e the selection event
	 */
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// Each selection builds and runs a new action with the menu's current model and unit.
		CommitUnitAction sb = new CommitUnitAction(TeamworkMenu.getModel(owner), TeamworkMenu.getTeamworkUnit(owner));
		sb.run();
	}
}
