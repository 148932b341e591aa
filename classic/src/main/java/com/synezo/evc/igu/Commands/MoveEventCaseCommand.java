/*
 * Moves one event case one place earlier in its parent event's list of cases, and restores the
 * former order on undo. execute copies the whole list into previousCases before changing it, so
 * undo can clear the list and re-add each case in the saved order. Both directions send property
 * changes to the target's project and to the target around the list change.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

public class MoveEventCaseCommand extends UpdateLastDateCommand {

	private EventCase eventCase;
	private AbstractModel target;
	/**
	 * Filled by execute, so undo needs an earlier execute to restore anything.
	 */
	private List<EventCase> previousCases = new ArrayList<EventCase>();

	public MoveEventCaseCommand(AbstractModel target, EventCase eventCase) {
		this.target = target;
		this.eventCase = eventCase;
		this.setTarget(target);
	}

	@Override
	public void execute() {
		if (target!=null) {
			Utils.getProjectFromGraphicalLook((GraphicalLook) target).firePropertyChange("focus_event_tab", null, null);
		}
		List<EventCase> list = eventCase.getParentEvent().getCases();
		
		// Clearing first keeps a repeated execute from adding to an older copy.
		previousCases.clear();
		previousCases.addAll(list);
		
		int position = list.indexOf(eventCase);
		list.remove(eventCase);
		// For example, with case C at index 2 in [A,B,C], removal gives [A,B], and inserting at 1
		// gives [A,C,B].
		position = position-1;
		list.add(position, eventCase);
		
		if (target!=null) {
			target.firePropertyChange("_layout", null, null);
			if (target instanceof GraphicalLook) {
				Utils.getProjectFromGraphicalLook((GraphicalLook) target).firePropertyChange("selected_element", null, target);
			}
			target.firePropertyChange("moveCaseBackwards", null, eventCase);
		}
		super.execute();
	}
	
	@Override
	public void undo() {
		if (target!=null) {
			Utils.getProjectFromGraphicalLook((GraphicalLook) target).firePropertyChange("focus_event_tab", null, null);
		}
		
		// The list is emptied and each saved case is re-added through addCase in its saved order,
		// which brings back the original positions.
		eventCase.getParentEvent().getCases().clear();
		for (EventCase previousCase : previousCases) {
			eventCase.getParentEvent().addCase(previousCase);
		}
		
		if (target!=null) {
			target.firePropertyChange("_layout", null, null);
			Utils.getProjectFromGraphicalLook((GraphicalLook) target).firePropertyChange("selected_element", null, target);
			target.firePropertyChange("moveCaseForward", null, eventCase);
		}
		super.undo();
	}
	
	
	
}
