/*
 * Holds one expression item of an event case block, together with its model, and when run executes
 * a RemoveConditionCommand on the application's command stack. The command is handed the action
 * itself, and the three getters are the only public way to reach the model, block and item the
 * action holds.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class ExpressionItemEditAction extends Action
{
    private AbstractModel model;
    private EventCaseBlock caseBlock;
    private AbstractExpressionItem expressionItem;

    /**
     * Constructor
     */
    public ExpressionItemEditAction(AbstractModel model,EventCaseBlock caseBlock,AbstractExpressionItem expressionItem)
    {
        this.model = model;
        this.caseBlock = caseBlock;
        this.expressionItem = expressionItem;
    }

    @Override
    public void run ()
    {
        // The fields are set only in the constructor, so the command sees exactly the values given
        // when the action was built.
        RemoveConditionCommand command = new RemoveConditionCommand(this);
        Application.commandStack.execute(command);
    }

    /**
     * Returns the text for the given key from the Operations bundle.
     */
    public static String getLocalizedString(String key)
    {
        return ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString(key);
    }

    public AbstractModel getModel()
    {
        return model;
    }

    public EventCaseBlock getCaseBlock()
    {
        return caseBlock;
    }

    public AbstractExpressionItem getExpressionItem()
    {
        return expressionItem;
    }
}
