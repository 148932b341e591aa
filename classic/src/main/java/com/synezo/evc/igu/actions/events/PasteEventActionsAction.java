/*
 * Pastes a set of event actions into an event case block by executing one AddEventActionsCommand
 * that carries the block, the copied actions and an anchor action. Nothing happens when the pasted
 * list is empty.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.AddEventActionsCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;

public class PasteEventActionsAction extends Action
{
    public static final String ID = "com.synezo.evc.igu.actions.events.PasteEventActionsActionEvents";
    private AbstractModel model;
    /**
     * A private list filled by the constructor. The caller's list is not kept, though the
     * EventAction objects in it are shared.
     */
    private List<EventAction> eventActions = new ArrayList<EventAction>();
    private EventCaseBlock caseBlock;
    private EventAction anchor;

    /**
     * Constructor
     * @param eventActions
     * @param anchor
     */
    public PasteEventActionsAction(AbstractModel model,EventCaseBlock caseBlock,List<Object> eventActions,EventAction anchor)
    {
        this.caseBlock = caseBlock;
        this.model = model;
        this.anchor = anchor;

        Iterator<Object> iterator = eventActions.iterator();
        while(iterator.hasNext())
        {
            // Every element must be an EventAction. Any other object throws ClassCastException
            // here, and the action is not built.
            EventAction eventAction = (EventAction) iterator.next();
            this.eventActions.add(eventAction);
        }
    }
    
    @Override
    public void run()
    {
        //Me aseguro de que al menos una accion esta seleccionada
        if(this.eventActions.isEmpty())
        {
            return;
        }

        AddEventActionsCommand command = new AddEventActionsCommand(this.model,this.caseBlock,this.eventActions,anchor);
        Application.commandStack.execute(command);
        this.model = null;
    }

}
