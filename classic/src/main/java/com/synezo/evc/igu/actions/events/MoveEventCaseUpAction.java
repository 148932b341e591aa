/*
 * Moves an event case one place earlier among its parent event's cases by running a
 * `MoveEventCaseCommand`. It issues nothing for a null case, an empty case list, or the first
 * case.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.MoveEventCaseCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.jface.action.Action;

public class MoveEventCaseUpAction extends Action {
	
   public static final String CLASS_NAME = "com.synezo.evc.igu.actions.events.k";
   
	private AbstractModel model;
	private EventCase eventCase; 
	
	public MoveEventCaseUpAction(AbstractModel model, EventCase eventCase) {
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
		// A case missing from the list gives -1, which is not 0, so the command is still built.
		int n_case = cases.indexOf(eventCase);
		// The first case cannot move earlier, so no command is pushed.
		if(n_case == 0){
			return;
		} else {
			MoveEventCaseCommand moveCommand = new MoveEventCaseCommand (model, this.eventCase);
			Application.commandStack.execute(moveCommand);
			model = null;
		}
		
	}

}
