/*
 * Moves an event action one place earlier within its parent case block by executing a
 * MoveActionBackwards command. This action never moves a NavigationEvent, an action that is
 * already first in its block, or an action whose block holds no actions.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.MoveActionBackwards;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.jface.action.Action;

public class MoveEventActionUpAction extends Action
{
    public static final String ID = "com.synezo.evc.igu.actions.events.r";
    private AbstractModel model;
    private EventAction eventAction;

    public MoveEventActionUpAction(AbstractModel model,EventAction eventAction)
    {
        this.model = model;
        this.eventAction = eventAction;
    }

    @Override
    public void run()
    {
        if(this.eventAction != null && !(this.eventAction instanceof NavigationEvent))
        {
            List<EventAction> eventActions = this.eventAction.getParentCaseBlock().getEventActions();
            if(eventActions.isEmpty())
            {
            	return;
            }
            // With [A, B], moving A (index 0) stops here, while moving B (index 1) goes on to
            // create the command.
            if(eventActions.indexOf(this.eventAction)==0)
            {
            	return;
            }           

            MoveActionBackwards command = new MoveActionBackwards(this.model,eventAction);
            Application.commandStack.execute(command);
            this.model = null;
        }
    }
}
