/*
 * Builds an undoable condition change for an event case block. `run` passes the whole action to a
 * `ConditionRemovalCommand` on the command stack. The package-private static getters below expose
 * the model, the block and the expression to code in this package.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class EditConditionAction
    extends Action
{
    private AbstractModel          model;
    private EventCaseBlock         caseBlock;
    /**
     * The expression this action concerns. It is stored as given, and null is not rejected here.
     */
    private AbstractExpressionItem expression;

    public EditConditionAction( AbstractModel model, EventCaseBlock caseBlock,
        AbstractExpressionItem expression )
    {
        this.model = model;
        this.caseBlock = caseBlock;
        this.expression = expression;
    }

    public void run()
    {
        // The command receives the action itself, not its fields. Those fields stay reachable only
        // through the getters at the bottom of this class.
        ConditionRemovalCommand command = new ConditionRemovalCommand( this );
        Application.commandStack.execute( command );
    }

    /**
     * Resolves a message key in `locale.Operations` for the current locale. A missing key throws
     * `MissingResourceException`.
     */
    public static String translate( String message )
    {
        ResourceBundle operations = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent() );
        return operations.getString( message );
    }

    static AbstractModel getModel( EditConditionAction action )
    {
        return action.model;
    }

    static AbstractExpressionItem getExpression( EditConditionAction action )
    {
        return action.expression;
    }

    static EventCaseBlock getCaseBlock( EditConditionAction action )
    {
        return action.caseBlock;
    }
}
