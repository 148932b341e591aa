/*
 * Moves an event case one place earlier among its parent event's cases by executing a
 * MoveCaseBackwards command. It refuses when no case is set, when the list is empty or when the
 * case is already first.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.MoveCaseBackwards;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.jface.action.Action;

public class MoveCaseUpAction extends Action
{
    public static final String ID = "com.synezo.evc.igu.actions.events.q";
    private AbstractModel model;
    private EventCase eventCase;

    public MoveCaseUpAction(AbstractModel model,EventCase eventCase)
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

        //Me aseguro que no sea el primero de la lista
        List<EventCase> cases = this.eventCase.getParentEvent().getCases();
        if(cases.isEmpty())
        {
        	return;
        }
        // Index 0 means the case is already first. For example, with cases [A, B], moving A stops
        // here, while moving B (index 1) goes on to build the command.
        if(cases.indexOf(this.eventCase)==0)
        {
        	return;
        }

        MoveCaseBackwards command = new MoveCaseBackwards(this.model,eventCase);
        Application.commandStack.execute(command);
        this.model = null;
    }
}
