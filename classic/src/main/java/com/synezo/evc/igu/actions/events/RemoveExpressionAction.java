/*
 * Turns a selection into a `ChangeConditionCommand` for an event case block. Only the first
 * selected item is used, cast to an expression item. `run` does nothing when that item is null.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.ChangeConditionCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.jface.action.Action;

public class RemoveExpressionAction extends Action {
    
   public static final String CLASS_NAME = "com.synezo.evc.igu.actions.events.o";

    private AbstractModel model;
    private EventCaseBlock caseBlock;
    private AbstractExpressionItem expression;

    public RemoveExpressionAction (AbstractModel model, EventCaseBlock caseBlock, 
    		List<Object> items) {
        this.caseBlock = caseBlock;
        this.model = model;
        // An empty list throws `IndexOutOfBoundsException`, and a first item of another type
        // throws `ClassCastException`. Items after the first are ignored.
        expression = (AbstractExpressionItem) items.get( 0 );
    }

    public void run() {
        // A null first item makes the action a no-op.
        if( expression == null ){
            return;
        }
        
        ChangeConditionCommand command = new ChangeConditionCommand( model, caseBlock, expression );
        Application.commandStack.execute( command );
        // After this line a repeat run would build its command with a null model.
        model = null;
    }


}
