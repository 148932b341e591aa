/*
 * Base for undoable operations that reorder selected components inside their containers. doExecute
 * groups the ActionComponent elements by the container from getActionType, records each one's
 * current index, sorts each group by that index, then calls doRedo. Subclasses move the components
 * in their own doRedo and then call this doRedo, which only records undo bindings. doUndo puts
 * each component back at its recorded index through insertContexts, which subclasses may override
 * to change the insertion order.
 */
package com.synezo.evc.operations.gui.widgets.order;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.commands.ExecutionException;

public abstract class AbstractOrderOperation extends EvcBaseOperation implements Enableable {

    /**
     * Per container, the contexts it holds, sorted ascending by recorded index once doExecute has
     * run; the lists are extended by mergeLists and sorted in place.
     */
    protected HashMap<ComponentContainer, List<ActionComponent>> entriesByOwner = new HashMap<>();
    protected List<ActionComponent> contexts;
    /**
     * Index each context had in its container before any move; undo relies on these, so they must
     * be captured before doRedo reorders anything.
     */
    protected HashMap<ActionComponent, Integer> indexes = new HashMap<>();


    public AbstractOrderOperation(List<ModelElement> elements) {
        // The first element is the target even if it is not an ActionComponent; an empty list throws
        // IndexOutOfBoundsException.
        super(elements.get(0));
        // Copied into a new ArrayList so later changes stay off the caller's list; a context given
        // twice stays twice and is later grouped and reinserted twice.
        contexts = new ArrayList<>(elements.stream().filter(e -> e instanceof ActionComponent).map(e -> (ActionComponent) e).collect(Collectors.toList()));
    }


    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Group contexts by owner and remember their original index
        contexts.forEach(context -> {
            ComponentContainer owner = context.getActionType();
            // Each context starts as a one-element list; when its owner already has a list,
            // mergeLists appends to that existing list instead of replacing it.
            entriesByOwner.merge(owner, Stream.of(context).collect(Collectors.toList()), this::mergeLists);
            indexes.put(context, owner.indexOf(context));
        });
        // Sorting by recorded index turns contexts at 5 and 2 into [2, 5], giving subclasses and
        // insertContexts a fixed lowest-to-highest order.
        entriesByOwner.entrySet().forEach(
                entry -> entry.getValue().sort(indexComparator()));
        return doRedo();
    }


    @Override
    public TaskStatus doUndo() throws ExecutionException {

        for (Map.Entry<ComponentContainer, List<ActionComponent>> entry : entriesByOwner.entrySet()) {
            ComponentContainer owner = entry.getKey();
            // A container owner is notified itself; otherwise its parent, plus a ClippingMask's
            // container.
            if (owner instanceof ComponentContainer) {
                addRedoEntry(new Binding(owner, "children_order_change"));
            } else {
                addRedoEntry(new Binding(owner.getActionType(), "children_order_change"));
                if (owner.getActionType() instanceof ClippingMask) {
                    addRedoEntry(new Binding(((ClippingMask) owner.getActionType()).getActionType(), "children_order_change"));
                }
            }

            insertContexts(entry.getKey(), entry.getValue());
        }

        return TaskStatus.OK;
    }

    protected void insertContexts(ComponentContainer owner, List<ActionComponent> value) {
        // Walks the list lowest recorded index first, so with indexes 2 and 5 the entry for 2 is
        // inserted before the one for 5; indexes.get is unboxed, so a context without a recorded
        // index would throw.
        value.forEach(context -> owner.insertAt(indexes.get(context), context));
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Only records the undo bindings for each owner; the reordering itself is done by the
        // subclass override before it calls this method.
        for (ComponentContainer owner : entriesByOwner.keySet()) {

            if (owner instanceof ComponentContainer) {
                addUndoEntry(new Binding(owner, "children_order_change"));
            } else {
                addUndoEntry(new Binding(owner.getActionType(), "children_order_change"));
                if (owner.getActionType() instanceof ClippingMask) {
                    addUndoEntry(new Binding(((ClippingMask) owner.getActionType()).getActionType(), "children_order_change"));
                }
            }
        }


        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        return contexts.stream().map(c -> (ModelElement) c).collect(Collectors.toList());
    }

    @Override
    public List<ModelElement> getTargetModels() {
        return contexts.stream().map(c -> (ModelElement) c).collect(Collectors.toList());
    }


    /**
     * This method is used in the entriesByOwner initial fill.
     */
    private List<ActionComponent> mergeLists(List<ActionComponent> e1, List<ActionComponent> e2) {
        e1.addAll(e2);
        return e1;
    }


    /**
     * This will be the comparator for our execution logic order. The entries will be ordered
     * by their initial index in their respective owner
     */
    private Comparator<? super ActionComponent> indexComparator() {
        return (ActionComponent e1, ActionComponent e2) -> {
            // Compares the recorded indexes numerically; both contexts must be keys of indexes,
            // which doExecute ensures before sorting.
            if (indexes.get(e1) > indexes.get(e2)) return 1;
            if (indexes.get(e1) < indexes.get(e2)) return -1;
            return 0;
        };
    }
}
