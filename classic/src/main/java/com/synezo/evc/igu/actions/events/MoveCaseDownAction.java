/*
 * Moves an event case one place later among its parent event's cases by executing a
 * MoveCaseForward command, after checking that a case is set and is not already last.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.MoveCaseForward;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.jface.action.Action;

public class MoveCaseDownAction extends Action
{
    public static final String ID = "com.synezo.evc.igu.actions.events.s";
    private AbstractModel model;
    private EventCase eventCase;

    public MoveCaseDownAction(AbstractModel model,EventCase eventCase)
    {
        this.model = model;
        this.eventCase = eventCase;
    }

    @Override
    public void run()
    {
        //Me aseguro de que al menos un caso esta seleccionado
        if(this.eventCase == null)
        {
            return;
        }
        
        //Me aseguro que no sea el ultimo de la lista
        List<EventCase> cases = this.eventCase.getParentEvent().getCases();
        if(cases.isEmpty())
        {
        	return;
        }
        // With three cases the last one has index 2, which equals size-1, so it cannot move
        // further and run returns without a command.
        if(cases.indexOf(this.eventCase)==cases.size()-1)
        {
        	return;
        }

        MoveCaseForward command = new MoveCaseForward(this.model,eventCase);
        Application.commandStack.execute(command);
        // Once a command has been executed, the action no longer holds its model.
        this.model = null;
    }
}
