/*
 * Runs an ON_PAGE_LOAD event's cases directly on the calling thread, without an EventCaseRunner.
 * In each case, the first block whose condition evaluates true and has actions runs. Each of its
 * actions gets a command from EventCommandFactory, which is executed and refreshed at once. Focus
 * and delay actions are skipped, and a navigation action ends the whole simulation.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.gef.GraphicalViewer;

public class OnPageLoadCommand extends SimulateEventCommand {
/** Miembro privado de la clase.*/
    private boolean conditionMet = false;
	

	
	/**
	 * Constructor
	 * 
	 * @param event the event to simulate
	 * @param viewer the graphical viewer
	 * @param look the graphical look
	 * @param forced whether the simulation is forced
	 */
	public OnPageLoadCommand(Event event, GraphicalViewer viewer,
			GraphicalLook look, boolean forced) {
		super(event, viewer, look, forced);
	}
	
	/**
	 * Ejecuta un comando.
	 */
	@Override
	public void execute() {
		
		// Any exception ends execution silently, leaving earlier actions applied.
		try {
		
		// Any other event type does nothing.
		if (event.getType().equals(EventType.ON_PAGE_LOAD)) {
		    	
			for (EventCase eventCase : new ArrayList<EventCase>(event.getCases())) {
				for (EventCaseBlock caseBlock : (List<EventCaseBlock>) (List) eventCase.getBlocks()) {
					conditionMet = false;
					AbstractExpressionItem condition = caseBlock.getCondition();
					// Constant text conditions are never evaluated here, so their blocks never
					// run.
					if (!(condition instanceof ExpressionConstantText)) {
						if (evaluateCondition(condition)) {
							conditionMet = true;
						} 
					}
		    			// This must not be an else, it might have changed from previous if
					if (conditionMet && caseBlock.hasEventActions()) {
						Vector<EventAction> actions = caseBlock.getEventActions();
						for (EventAction action : actions) {
 							// Forced simulations skip pagination exec actions.
 							if (forced && action.getType().equals(EventActionType.EXEC_ACTION) && 
 								((ExecEvent)action).getValue() instanceof FPaginationData)
							{
                                continue;
							}
							if (action instanceof NavigationEvent) {
							    return;
							}
                            if ((action instanceof SetFocusElementActionEvent) || 
                                (action instanceof DelayActionEvent))
                            {
                                continue;
                            }
							// A null runner makes the command's beginWaiting and endWaiting do
							// nothing, so no action can pause this loop.
							EventCommand command = EventCommandFactory.getInstance().createCommand(action, condition, viewer, sourcePart, look, (EventCaseRunner) null);
							command.execute();
							command.refreshView();
						}
						// Only the first matching block of each case runs.
						break;
					}
				}
			}
		}
		
		} catch (Exception e) {
		    // do nothing.
		}
		
		
		
		
		
		
		
		
	}
	
	
}
