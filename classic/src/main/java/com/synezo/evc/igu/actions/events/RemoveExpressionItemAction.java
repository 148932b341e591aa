/*
 * Takes the first item from a list of selected expression items and, when run, executes a
 * SetConditionCommand with the model, the event case block and that item.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.SetConditionCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.jface.action.Action;

public class RemoveExpressionItemAction extends Action
{
    public static final String ID = "com.synezo.evc.igu.actions.events.u";
    private AbstractModel model;
    private EventCaseBlock eventCaseBlock;
    private AbstractExpressionItem expressionItem;

    public RemoveExpressionItemAction(AbstractModel model,EventCaseBlock eventCaseBlock,List<Object> expressionItems)
    {
        this.eventCaseBlock = eventCaseBlock;
        this.model = model;
        // Only element 0 is used and later elements are ignored. An empty list throws
        // IndexOutOfBoundsException, and an element that is not an AbstractExpressionItem throws
        // ClassCastException.
        this.expressionItem = (AbstractExpressionItem)expressionItems.get(0);
    }

    @Override
    public void run()
    {
        //Me aseguro de que al menos un elemento esta seleccionado
        if(this.expressionItem == null)
        {
            // This return is reached only when the first element of the list was null.
            return;
        }        

        SetConditionCommand command = new SetConditionCommand(this.model,eventCaseBlock,this.expressionItem);
        Application.commandStack.execute(command);
        this.model = null;
    }

}
