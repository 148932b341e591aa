/*
 * Moves an event action one place later within its parent case block by executing a
 * MoveActionForward command. It refuses when no action is set, when the block's list is empty,
 * when the action is last, or when the action right after it is a NavigationEvent, so this action
 * never moves an action past a following navigation event.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.MoveActionForward;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.jface.action.Action;

public class MoveEventActionDownAction extends Action
{
    public static final String ID = "com.synezo.evc.igu.actions.events.t";
    private AbstractModel model;
    private EventAction eventAction;

    public MoveEventActionDownAction(AbstractModel model,EventAction eventAction)
    {
        this.model = model;
        this.eventAction = eventAction;
    }

    @Override
    public void run()
    {
        //Me aseguro de que al menos una accion esta seleccionada
        if(this.eventAction == null)
        {
            return;
        }
        
        List<EventAction> eventActions = this.eventAction.getParentCaseBlock().getEventActions();
        if(eventActions.isEmpty())
        {
        	return;
        }
        if(eventActions.indexOf(this.eventAction)==eventActions.size()-1)
        {
        	return;
        } 
        // The check above guarantees that index+1 lies inside the list. With [A, B, Nav], moving B
        // finds Nav at index 2 and stops.
        if (eventActions.get(eventActions.indexOf(this.eventAction)+1) instanceof NavigationEvent){
        	return;
        }
        MoveActionForward command = new MoveActionForward(this.model,eventAction);
        Application.commandStack.execute(command);
        this.model = null;
    }
}
