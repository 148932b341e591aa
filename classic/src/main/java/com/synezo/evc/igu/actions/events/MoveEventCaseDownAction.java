/*
 * Moves an event case one place later among its parent event's cases by running a
 * `MoveCaseForwardCommand`. It issues nothing for a null case, an empty case list, or a case
 * already at the end.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.MoveCaseForwardCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.jface.action.Action;

public class MoveEventCaseDownAction extends Action {
	
   public static final String CLASS_NAME = "com.synezo.evc.igu.actions.events.m";
   
	private AbstractModel model;
	private EventCase eventCase; 
	
	public MoveEventCaseDownAction(AbstractModel model, EventCase eventCase) {
		this.model = model;
		this.eventCase = eventCase;
	}
	
	public void run() {
		if(this.eventCase == null){
			return;
		}
		Event event = eventCase.getParentEvent();
		List cases = event.getCases();
		if(cases.isEmpty()){
			return;
		} 
		// `indexOf` gives -1 for a case missing from the list. Since the list is not empty here,
		// -1 never equals `size - 1`, so such a case still reaches the command.
		int nCase = cases.indexOf(eventCase);
		// For three cases, index 2 equals 3 - 1, so the last case stays put.
		if(nCase == cases.size() - 1){
			return;
		} else {
			MoveCaseForwardCommand moveCommand = new MoveCaseForwardCommand (model, this.eventCase);
			Application.commandStack.execute(moveCommand);
			// After this line a later run would give the command a null model.
			model = null;
		}		
	}
}
