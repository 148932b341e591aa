/*
 * Deletes a variable from the project's variable tree, cuts every link to it, and restores those
 * links on undo, collecting along the way the canvas project items that the removal touches.
 * doExecute points the inherited folder at the variable's wrapper node and defers to
 * BaseDeleteOperation. doRedo removes the variable, clears it from its change cases, drops or
 * unlinks the event actions that target it, and detaches its expression values, recording each
 * step in a list field. doUndo replays those lists in the opposite order, and getProjects reports
 * the set built during the latest redo.
 */
package com.synezo.evc.operations.gui.variables;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.ProjectProvider;
import com.synezo.evc.operations.gui.canvas.delete.BaseDeleteOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DeleteVariable extends BaseDeleteOperation implements ProjectProvider
{
    /**
     * Expression values detached by the latest redo, in detach order; undo re-adds their
     * references from the end and then empties the list.
     */
    private List<VariableExpressionValue> detachedValues = new ArrayList<VariableExpressionValue>();
    /**
     * Actions removed whole because this variable was their only target.
     */
    private List<EventAction> eventsToRemove = new ArrayList<EventAction>();
    /**
     * Actions that had other targets and only lost this variable; undo re-adds the variable to
     * them.
     */
    private List<EventAction> eventsToRestore = new ArrayList<EventAction>();
    /**
     * Change cases whose variable was cleared; detachEvents clears and refills the list on each
     * redo.
     */
    private List<VariableCase> changeCases = new ArrayList<VariableCase>();
    /**
     * A set, so a canvas reached through several links is reported once.
     */
    private HashSet<ProjectElement> referencedProjects = new HashSet<ProjectElement>();

    public DeleteVariable(ModelElement target)
    {
        super(target);
    }

    private ModelVariable getVariable()
    {
        return (ModelVariable) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException
    {
        // Sets the inherited folder to the variable's wrapper node before handing off to the base
        // delete.
        folder = projectModel.getVariableTree().getWrapperNode(getVariable());
        return super.doExecute();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException
    {
        // The variable goes back into the tree before any of its references are restored.
        projectModel.getVariableTree().addItem(getVariable());

        // Reverse order undoes the detaches made in collectExpressionValues from last to first.
        for (int i = detachedValues.size() - 1; i >= 0; i--)
        {
            detachedValues.get(i).addVariableReference();
        }

        try
        {
            // Cleared so that the next redo starts from an empty list, since
            // collectExpressionValues only appends.
            detachedValues.clear();
            restoreEvents();
            // Change cases get the variable back only after the actions are restored.
            reattachEvents(getVariable());
            return super.doUndo();
        }
        catch (ExecutionException ex)
        {
            throw passThrough(ex);
        }
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException
    {
        projectModel.getVariableTree().removeItem(getVariable());
        // Rebuilt on every redo, so getProjects reflects only the latest deletion.
        referencedProjects.clear();

        // Change cases are cleared first, then event actions, then expression values; doUndo
        // restores values, then actions, then cases, which is the opposite order.
        detachEvents(getVariable());
        unlinkMarkers(getVariable());
        collectExpressionValues();

        return super.doRedo();
    }

    protected void collectExpressionValues()
    {
        // The variable's list is copied first, so the references can be removed inside the loop
        // without iterating the live list.
        List<VariableExpressionValue> copy = new ArrayList<VariableExpressionValue>();
        copy.addAll(getVariable().getExpressionValues());
        for (VariableExpressionValue v : copy)
        {
            // A value whose action has no owner element on a canvas is still detached; it just
            // adds no project item.
            if(parentAction(v) != null && projectItemOf(ownerElementOf(parentAction(v))) != null) {
                referencedProjects.add(projectItemOf(ownerElementOf(parentAction(v))));
            }
            detachedValues.add(v);
            v.removeVariableReference();
        }
    }

    protected void detachEvents(ModelVariable item)
    {
        changeCases.clear();
        // The raw cast treats the change cases as VariableCase. They are copied into
        // changeCases so reattachEvents can still reach them after their variable has been
        // cleared.
        for (VariableCase var : (List<VariableCase>) (List) item.getChangeListeners())
        {
            changeCases.add(var);
        }

        for (VariableCase changeCase : changeCases)
        {
            // Only cases with a parent event and an owner element on a canvas add a project item.
            if(changeCase.getParentEvent() != null && changeCase.getOwnerElement() != null && projectItemOf(changeCase.getOwnerElement()) != null) {
                referencedProjects.add(projectItemOf(changeCase.getOwnerElement()));
            }
            changeCase.setVariable((ModelVariable) null);
        }
    }

    private void reattachEvents(ModelVariable item)
    {
        for (VariableCase eventCase : changeCases)
        {
            // Gives the variable back to every case saved by the latest detachEvents.
            eventCase.setVariable(item);
        }
    }

    protected void unlinkMarkers(ModelVariable item)
    {
        eventsToRemove.clear();
        if (!item.getEventListeners().isEmpty())
        {
            List<EventAction> l = item.getEventListeners();
            // Walks from the end, so if removing an action drops it from this live listener list,
            // the entries not yet visited do not shift.
            for (int i = l.size() - 1; i >= 0; --i)
            {
                EventAction action = l.get(i);
                ModelElement el = null;
                if(action.getBlock() != null && action.getBlock().getEventCase() != null ) {
                    el = action.getBlock().getEventCase().getOwnerElement();
                    if(projectItemOf(el) != null) {
                        referencedProjects.add(projectItemOf(el));
                    }
                }
                // an action bound only to this variable is removed, otherwise only the variable is unlinked
                if (action.getTargets().size() == 1)
                {
                    eventsToRemove.add(action);
                    action.remove();
                }
                else
                {
                    // Such an action keeps its other targets; for example, an action that set this
                    // variable and one other now sets only the other.
                    eventsToRestore.add(action);
                    action.getTargets().remove(item);
                }
                // Each touched owner element gets a marker refresh recorded on the undo side.
                if (el != null)
                 addUndoEntry(new Binding(el, "_refreshMarker"));
            }
        }
    }

    protected void restoreEvents()
    {
        // Re-adds this variable to each unlinked action, last first, and records a marker refresh
        // for redo.
        for (int i = eventsToRestore.size() - 1; i >= 0; --i)
        {
            EventAction action = eventsToRestore.get(i);
            action.getTargets().add(getVariable());
            if(action.getBlock() != null && action.getBlock().getEventCase() != null) {
                ModelElement el = action.getBlock().getEventCase().getOwnerElement();
                if (el != null)
                    addRedoEntry(new Binding(el, "_refreshMarker"));
            }
        }

        eventsToRestore.clear();

        // Removed actions come back through restore(), again in reverse order.
        for (int i = eventsToRemove.size() - 1; i >= 0; --i)
        {
            EventAction action = eventsToRemove.get(i);
            action.restore();
            if(action.getBlock() != null && action.getBlock().getEventCase() != null) {
                ModelElement el = action.getBlock().getEventCase().getOwnerElement();
                if (el != null)
                    addRedoEntry(new Binding(el, "_refreshMarker"));
            }
        }

        eventsToRemove.clear();
    }

    @Override
    public List<ProjectElement> getProjects() {
        // Returns a new list on each call, so callers cannot change the internal set.
        return new ArrayList<ProjectElement>(referencedProjects);
    }

    /**
     * The action whose value holds the expression: the owner of its root's binding, or the older
     * action it was set on.
     */
    private static EventAction parentAction(VariableExpressionValue v)
    {
        return v.getBinding() != null ? v.getBinding().getOwner() : v.getAction();
    }

    /**
     * The element whose event holds the action, or null.
     */
    private static ModelElement ownerElementOf(EventAction action)
    {
        if (action.getBlock() == null || action.getBlock().getEventCase() == null) return null;
        return action.getBlock().getEventCase().getOwnerElement();
    }

    /**
     * The project item (its canvas) that holds the element, as the other delete operations report
     * theirs; null off a canvas.
     */
    private static ProjectElement projectItemOf(ModelElement el)
    {
        Object item = el != null ? el.getCanvas() : null;
        return item instanceof ProjectElement ? (ProjectElement) item : null;
    }

    private static ExecutionException passThrough(ExecutionException ex)
    {
        return ex;
    }
}
