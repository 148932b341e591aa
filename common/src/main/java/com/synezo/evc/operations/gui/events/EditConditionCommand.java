/*
 * Undoable command that puts an edited condition on an event block. doExecute remembers the
 * block's current condition and takes a resolved copy of the given condition. It runs
 * clearMutableValues on that copy against the target canvas's site components and the current
 * project's business objects, then hands over to doRedo, which installs the copy on the block.
 * doUndo puts the remembered condition back. Each step fires a focus_event_tab change on the
 * target and records layout and condition Bindings for the opposite direction.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.graph.GraphAware;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class EditConditionCommand extends BaseEventOperation {

    private EventBlock conditionOwner;
    private AbstractExpressionItem condition;
    /**
     * Value returned by resolve() on the given condition, built once in doExecute; every redo
     * installs this same instance, so nothing is resolved again.
     */
    private AbstractExpressionItem conditionCopy;
    /**
     * Stays null when the block had no condition. Undo then sets the condition to null and records
     * a removeCondition redo entry instead of modifyCondition.
     */
    private AbstractExpressionItem previousCondition = null;

    public EditConditionCommand(ModelElement elem, EventBlock conditionOwner, AbstractExpressionItem condition) {
        super(elem);
        this.conditionOwner = conditionOwner;
        this.condition = condition;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        if (conditionOwner.hasCondition()) {
            previousCondition = conditionOwner.getCondition();
        }
        // The block receives the object returned by resolve(), not the condition passed to the
        // constructor.
        this.conditionCopy = this.condition.resolve();
        // These are the variables of the document's data scope, plus those of its autobound scope
        // when that scope is an ScreenAction.
        List variables = new ArrayList<ModelElement>(((CanvasComponentModel) this.target).getCanvas().getSiteComponentsDeep(false));
        // This cast and the one above need a target that is a CanvasComponentModel; any other
        // target makes doExecute throw ClassCastException before the block is touched.
        if (((CanvasComponentModel) this.target).getCanvas() instanceof ScreenAction) {
            ScreenAction container = (ScreenAction) ((CanvasComponentModel) this.target).getCanvas();
            List autobindedVariables = container.getTemplate2().getSiteComponentsDeep(false);
            variables.addAll(autobindedVariables);
        }
        // Maps each business object of the current project to itself. This map and the variable
        // list are what clearMutableValues is given for the copy.
        HashMap<GraphAware, GraphAware> allBos = new HashMap<>();
        for (BusinessObject bo : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusinessObjects()) {
            allBos.put(bo, bo);
        }
        RemoveProjectDependenciesUtils.clearMutableValues(this.conditionCopy, variables, RemoveProjectDependenciesUtils.ProjectGraphAwares.ALL, allBos);
        // Installing the copy is left to doRedo, so the first run and each later redo take the
        // same path.
        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        try {
            if ( this.target != null) {
                ElementUtils.getChangeSupport(this.target).firePropertyChange("focus_event_tab", null, target);
            }
        } catch (ExecutionException e) {
            // passThrough returns its argument, so the same ExecutionException is rethrown and the
            // condition is left as it was.
            throw passThrough(e);
        }
        // May set null, which removes the condition the command installed.
        this.conditionOwner.setCondition(previousCondition);
        this.addRedoEntry(new Binding( this.target, "_layout"));
        // The redo entry depends on whether the block had a condition before: modifyCondition
        // carries the copy and the old condition, removeCondition carries the copy and the block.
        if (previousCondition != null) {
            this.addRedoEntry(new Binding( this.target, "modifyCondition", this.conditionCopy, previousCondition));
        } else {
            this.addRedoEntry(new Binding( this.target, "removeCondition", this.conditionCopy, this.conditionOwner));
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        try {
            if ( this.target != null) {
                ElementUtils.getChangeSupport(this.target).firePropertyChange("focus_event_tab", null, target);
            }
        } catch (ExecutionException e) {
            throw passThrough(e);
        }
        // The undo entry records the previous condition (null when there was none) against the
        // copy now installed.
        this.conditionOwner.setCondition(this.conditionCopy);
        this.addUndoEntry(new Binding( this.target, "_layout"));
        this.addUndoEntry(new Binding( this.target, "modifyCondition", previousCondition, this.conditionCopy));
        return TaskStatus.OK;
    }

    /**
     * Returns the exception unchanged; the catch blocks use it only to rethrow.
     */
    private static ExecutionException passThrough(ExecutionException e) {
        return e;
    }

}
