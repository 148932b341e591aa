/*
 * Moves one case one position later in its parent event's case list, editing that list in place,
 * and restores the earlier order on undo. execute snapshots the whole list before moving, and undo
 * rebuilds the list from that snapshot through addCase.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is in charge of moving one event particular case forward.
 *
 */
public class MoveCaseForwardCommand extends UpdateLastDateCommand{
	private AbstractModel model;
	private EventCase eventCase;
	/**
	 * Copy of the case order taken at the start of each execute; it is cleared first so that
	 * repeated executes do not accumulate entries.
	 */
	private List<EventCase> previousCases=new ArrayList<EventCase>();

	public MoveCaseForwardCommand(AbstractModel model,EventCase eventCase){
		this.model=model;
		this.eventCase=eventCase;
		this.setTarget(model);
	}
	
	@Override
	public void execute(){
		if(model!=null){
			Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
		}
		previousCases.clear();
	    // The live list returned by the parent event is edited directly, not a copy.
	    List<EventCase> cases=eventCase.getParentEvent().getCases();
    	previousCases.addAll(cases);
		int casePosition=cases.indexOf(eventCase);
		cases.remove(eventCase);
    	// For cases [A,B,C] moving B: the index is 1, removal gives [A,C], and insertion at 2
    	// gives [A,C,B].
    	casePosition++;
    	cases.add(casePosition,this.eventCase);
		if(model!=null){
			model.firePropertyChange("_layout", null, null);
			if(model instanceof GraphicalLook){
				Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("selected_element", null, model);
			}
			model.firePropertyChange("moveCaseForward", null, eventCase);
		}
		super.execute();
	}
	@Override
	public void undo() {
		if(model!=null){
			Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
		}
	    // Clears the live list and re-adds the saved cases one by one in their earlier order.
	    eventCase.getParentEvent().getCases().clear();
     	for (EventCase case1:previousCases){
	   		eventCase.getParentEvent().addCase(case1); 
	  	}	
		if(model!=null){
			model.firePropertyChange("_layout", null, null);
			Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("selected_element", null, model);
			model.firePropertyChange("moveCaseBackwards", null, eventCase);
		}
		super.undo();
	}
	
}
