/*
 * Pastes copied expression items into an event case by executing an AddEventCaseBlockCommand with
 * the model, the case and the items. An empty item list means run does nothing.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.AddEventCaseBlockCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;

public class PasteExpressionItemsAction extends Action
{
    public static final String ID = "com.synezo.evc.igu.actions.events.x";
    private AbstractModel model;
    private EventCase eventCase;
    private List<Object> expressionItems = new ArrayList<Object>();
    
    /**
     * Constructor
     * @param expressionItems
     */
    public PasteExpressionItemsAction(AbstractModel model,EventCase eventCase,List<Object> expressionItems)
    {
    	this.eventCase = eventCase;
        this.model = model;
        // The items are copied into this action's own list without any cast, so elements of any
        // type are accepted here and passed to the command as given.
        this.expressionItems.addAll(expressionItems);
    }

    @Override
    public void run()
    {
        //Me aseguro de que al menos un elemento esta seleccionado
        if(this.expressionItems.isEmpty())
        {
            return;
        }
        AddEventCaseBlockCommand command = new AddEventCaseBlockCommand(this.model,this.eventCase,this.expressionItems);
        Application.commandStack.execute(command);
        this.model = null;
    }

}
