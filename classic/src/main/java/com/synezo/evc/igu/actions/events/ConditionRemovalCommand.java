/*
 * Undoable command that removes the condition of a case block in an event and restores it on undo,
 * firing property changes so the views can refresh. execute locates the event through the owner's
 * expression and hands over to redo. redo and undo read that event, so execute must run first.
 * Each of them compares the event's case count before and after the change to tell a split case
 * apart from a plain condition change. Each then chooses among case, block and condition
 * notifications according to whether the block still has event actions.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class ConditionRemovalCommand extends UpdateLastDateCommand {

    List<OperationParameter> parameters;

    private Event event;

    /**
     * Action supplying the model, the expression and the case block through EditConditionAction's
     * static accessors.
     */
    final EditConditionAction owner;

    public ConditionRemovalCommand(EditConditionAction owner) {
        super ();
        this.owner = owner;
        
        // The command targets the model that the condition belongs to.
        setTarget(EditConditionAction.getModel(owner));
    }

    @Override
    public void execute() {

        // The event is captured once here and kept in a field for later undo and redo calls.
        event = EditConditionAction.getExpression(owner).getCaseBlock().getParentCase().getParentEvent();

        redo ();
    }

    @Override
    public void undo() {
        // We swith to Events view if necessary
        if (getModel2() != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook)getModel2()).firePropertyChange ("focus_event_tab", null, null);
        }
        // Counted before the condition is restored, so a different count afterwards shows that
        // restoring changed the case list; lastCase keeps the last case as it was before.
        int numberOfCases = event.getCases().size();
        EventCase lastCase = null;

        // So as to check whether we have split case

        if (numberOfCases > 0) {
            lastCase = event.getCases().get(
                    event.getCases().size() - 1);
        }

        // The owner's expression is put back into the block and its references registered again,
        // the reverse of removeCondition and removeExpressionReferences in redo.
        EditConditionAction.getCaseBlock(owner).restoreCondition(EditConditionAction.getExpression(owner));
        EditConditionAction.getExpression(owner).addExpressionReferences();

        EditConditionAction.getModel(owner).firePropertyChange("_name", null, null);// So as to refresh name
        EditConditionAction.getModel(owner).firePropertyChange("_layout", null, null);
        // We reset selection.
        Utils.getProjectFromGraphicalLook((GraphicalLook) EditConditionAction.getModel(owner)).firePropertyChange("selected_element", null,
                            EditConditionAction.getModel(owner));
        EventCase parentCase = EditConditionAction.getCaseBlock(owner).getParentCase();
        Event parentEvent = parentCase.getParentEvent();

        // A block without event actions is reported as a new case when it is the only block of its
        // case, otherwise as a new block.
        if (!EditConditionAction.getCaseBlock(owner).hasEventActions()) {

            if (parentCase.getBlocks().size() == 1) {// New case
                EditConditionAction.getModel(owner).firePropertyChange("newCase", null,
                        parentCase);
            } else {
                EditConditionAction.getModel(owner).firePropertyChange("newBlock",
                        null, EditConditionAction.getCaseBlock(owner));
            }
        } else {
            // With event actions present, a changed case count is reported as splitCase with the
            // old last case; otherwise it is reported as newCondition.
            if (numberOfCases != parentEvent.getCases().size()) {// Split
                // Case
                // generated
                EditConditionAction.getModel(owner).firePropertyChange("splitCase",
                        lastCase, EditConditionAction.getCaseBlock(owner));
            } else {// New Condition
                EditConditionAction.getModel(owner).firePropertyChange("newCondition",
                        null, EditConditionAction.getExpression(owner));
            }
        }

    }

    @Override
    public boolean canUndo() {
        return true;
    }

    @Override
    public void redo() {

        // We swith to Events view if necessary
        if (getModel2() != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook)getModel2()).firePropertyChange ("focus_event_tab", null, null);
        }

        EventCase parentCase = EditConditionAction.getCaseBlock(owner).getParentCase();
        // Counted before removal; for example, 3 cases before and 4 after fires splitCase with the
        // block and the new last case at index 3.
        int numberOfCases = event.getCases().size();

        // Removes whichever condition the block currently holds, then drops that expression's
        // references.
        AbstractExpressionItem expression = EditConditionAction.getCaseBlock(owner)
                .getCondition();

        EditConditionAction.getCaseBlock(owner).removeCondition(expression);
        expression.removeExpressionReferences();

        EditConditionAction.getModel(owner).firePropertyChange("_name", null, null);// So as to refresh name

        EditConditionAction.getModel(owner).firePropertyChange("_layout", null, null);
        // We reset selection.
        Utils.getProjectFromGraphicalLook((GraphicalLook) EditConditionAction.getModel(owner)).firePropertyChange("selected_element", null,
                            EditConditionAction.getModel(owner));

        if (!EditConditionAction.getCaseBlock(owner).hasEventActions()) {

            // With no event actions left in the block, the whole case is reported as removed when
            // it has no blocks, otherwise only this block.
            if (!parentCase.hasBlocks()) {// Remove Case
                EditConditionAction.getModel(owner).firePropertyChange("removeCase",
                        parentCase, event);
            } else {// Remove block
                EditConditionAction.getModel(owner).firePropertyChange("removeBlock",
                        EditConditionAction.getCaseBlock(owner), parentCase);
            }
        } else {
            if (numberOfCases != event.getCases().size()) {
                // Split
                // Case
                // generated
                EditConditionAction.getModel(owner).firePropertyChange("splitCase",
                        EditConditionAction.getCaseBlock(owner), event.getCases().get(
                                event.getCases().size() - 1));
            } else {// Remove Condition
                EditConditionAction.getModel(owner).firePropertyChange(
                        "removeCondition", expression,
                        EditConditionAction.getCaseBlock(owner));
            }
        }
    }


}
