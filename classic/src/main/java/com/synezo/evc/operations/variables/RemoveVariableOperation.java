/*
 * Removes a global variable from its project as an undoable step and puts everything back on undo.
 * redo, which doOperation also runs, takes the variable out of the project's
 * GlobalVariablesManager, removes each EventAction that targets it and each
 * VariableExpressionValue it lists, and keeps both sets in fields. undo adds the variable back,
 * restores the stored values and then the stored actions, and clears both lists, so a later redo
 * starts from the model's current state. Both directions also queue PropertyChangeRecords on the
 * owning event's item, which ask for a refresh marker and a repaint of all events.
 */
package com.synezo.evc.operations.variables;

import com.synezo.evc.model.businessLogic.GlobalVariablesManager;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RemoveVariableOperation extends Operation
{
    private Variable variable;
    private EVCProjectModel project;
    /**
     * Values taken away by the last redo, in removal order; undo walks this list backwards and
     * then empties it.
     */
    private List<VariableExpressionValue> removedValues = null;
    private GlobalVariablesManager globalVariablesManager;

    /**
     * Actions removed by the last detachEventActions, in the reverse of the variable's target list
     * order; restoreEventActions walks this list backwards and then empties it.
     */
    private List<EventAction> detachedActions = new ArrayList<EventAction>();

    public RemoveVariableOperation(AbstractModel model)
    {
        super(model);
        variable = (Variable) model;
        project = variable.getProject();
        globalVariablesManager = project.getGlobalVariablesManager();
        removedValues = new ArrayList<VariableExpressionValue>();
    }

    // ++++++++ INTERFACE METHODS ++++++++

    public int doOperation(List parameters)
    {
        // The parameters are ignored; doOperation does the same work as redo and returns its 0.
        return redo();
    }

    public String getName()
    {
        return "remove";
    }

    public List getParametersToShow()
    {
        return new Vector();
    }

    public int getType()
    {
        return 1;
    }

    // ++++++++ UNDO-REDO METHODS ++++++++

    public int undo()
    {
        // The variable goes back into the manager before its values and actions are restored.
        globalVariablesManager.addVariable(variable);

        // Restore expression values
        for (int i = removedValues.size() - 1; i >= 0; i--)
        {
            VariableExpressionValue removedValue = removedValues.get(i);
            removedValue.restore();
            GraphicalLook item = null;
            // Each link is checked, so a value with no case block, parent case or parent event is
            // still restored, only without a repaint record.
            if(removedValue.getCaseBlock() != null && removedValue.getCaseBlock().getParentCase() != null && removedValue.getCaseBlock().getParentCase().getParentEvent() != null)
            {
                item = removedValue.getCaseBlock().getParentCase().getParentEvent().getModel().getItem();
                if(item!=null)
                {
                    addUndoProperty(new PropertyChangeRecord(item, "repaintAllEvents", null, item));
                }
            }
        }
        removedValues.clear();

        // Actions come back after the values, so the steps of redo are undone in reverse.
        restoreEventActions();

        return 0;
    }

    public boolean canRedo()
    {
        return true;
    }

    public int redo()
    {
        globalVariablesManager.removeVariable(variable);
        // Eliminate all variable references from any Action that uses this variable
        detachEventActions(variable);
        // Delete all existing variable values
        List<VariableExpressionValue> expressionItems = new ArrayList<VariableExpressionValue>();
        // Iterating a copy keeps the loop independent of any change that remove() makes to the
        // variable's own list.
        expressionItems.addAll(variable.getListExpressionItems());
        for (VariableExpressionValue expressionItem : expressionItems)
        {
            // Each value is stored before remove() so that undo can call restore() on the same
            // object.
            removedValues.add(expressionItem);
            expressionItem.remove();
        }

        return 0;
    }

    public AbstractModel getFocusModelRedo()
    {
        return globalVariablesManager;
    }

    public List<AbstractModel> getSelectionModelsUndo()
    {
        List<AbstractModel> selection = new ArrayList<AbstractModel>();
        // The variable itself is given as the undo selection.
        selection.add(variable);
        return selection;
    }

    protected void detachEventActions(Variable var)
    {
        // Clearing first keeps only the actions detached by this call; the list is refilled on
        // each redo.
        detachedActions.clear();
        if (!var.getTargetEventActions().isEmpty())
        {
            List eventActions = var.getTargetEventActions();
            // Walking from the end: for targets [A, B, C] the stored list becomes [C, B, A], and
            // restoreEventActions later restores A, then B, then C.
            for (int i = eventActions.size() - 1; i >= 0; i--)
            {
                EventAction eA = (EventAction) eventActions.get(i);
                GraphicalLook item = null;
                if(eA.getEvent()!= null && eA.getEvent().getModel() != null)
                {
                    item = eA.getEvent().getModel().getItem();
                }
                // Store the action
                detachedActions.add(eA);
                if (eA.getParentCaseBlock() != null)
                {
                    // An extra repaint record is queued when the action's case block condition
                    // reads this variable.
                    if (eA.getParentCaseBlock().getCondition() != null && eA.getParentCaseBlock().getCondition().collectVariables().contains(this.variable))
                    {
                        addRedoProperty(new PropertyChangeRecord(item, "repaintAllEvents", null, item));
                    }
                }
                eA.remove();
                if(item != null)
                {
                    addRedoProperty(new PropertyChangeRecord(item,  "_refreshMarker"));
                    addRedoProperty(new PropertyChangeRecord(item, "repaintAllEvents", null, item));
                }
            }

        }
    }

    protected void restoreEventActions()
    {
        // Walking detachedActions backwards restores the actions in their original target list
        // order.
        for (int i = detachedActions.size() - 1; i >= 0; i--)
        {
            EventAction detachedAction = detachedActions.get(i);
            detachedAction.restore();
            GraphicalLook item = null;
            if(detachedAction.getEvent()!= null && detachedAction.getEvent().getModel() != null)
            {
                item = detachedAction.getEvent().getModel().getItem();
            }
            if(item != null)
            {
                addUndoProperty(new PropertyChangeRecord(item, "_refreshMarker"));
                addUndoProperty(new PropertyChangeRecord(item, "repaintAllEvents", null, item));
            }
            // As in detachEventActions, one more repaint record is added when the case block
            // condition reads this variable.
            if(detachedAction.getParentCaseBlock() != null && detachedAction.getParentCaseBlock().getCondition()!=null)
            {
                if(item != null && detachedAction.getParentCaseBlock().getCondition().collectVariables().contains(this.variable))
                {
                    item = detachedAction.getEvent().getModel().getItem();
                    addUndoProperty(new PropertyChangeRecord(item,  "repaintAllEvents", null, item));
                }
            }

        }
        detachedActions.clear();
    }

    public List<AbstractModel> getSelectionModels()
    {
        return new ArrayList<AbstractModel>();
    }

}
