/*
 * Wraps a list of chosen items into one undoable step that adds them to an event case. The
 * constructor keeps its own copy of the items. `run` hands that copy, the model and the case to an
 * `AddEventCaseBlockCommand` on the application command stack, and does nothing when the list is
 * empty.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;

public class AddEventActionsAction
    extends Action
{
   public static final String CLASS_NAME = "com.synezo.evc.igu.actions.events.r";
   
    private AbstractModel model;

    private EventCase eventCase;

    /**
     * Own list filled by `addAll`, so later changes to the caller's list do not reach this action.
     * A null `newItems` throws in the constructor.
     */
    private List<Object> items = new ArrayList<Object>();

    public AddEventActionsAction( AbstractModel model, EventCase eventCase, List<Object> newItems )
    {
        this.eventCase = eventCase;
        this.model = model;
        items.addAll( newItems );
    }

    public void run()
    {
        // An empty selection builds no command, so nothing reaches the command stack.
        if( items.isEmpty() )
        {
            return;
        }
        com.synezo.evc.igu.Commands.AddEventCaseBlockCommand command = new com.synezo.evc.igu.Commands.AddEventCaseBlockCommand( model, eventCase, items );
        Application.commandStack.execute( command );
        // After this line a further run would build its command with a null model.
        model = null;
    }

}
