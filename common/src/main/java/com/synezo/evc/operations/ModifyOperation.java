/*
 * Brackets a change to project items. beginModification applies runtime values to every item
 * getAllItems returns and detaches the data masters of data views. It then calls onAttach on each
 * dependent expression value of property holders, and onActivate on each event action, firing a
 * "_name" change for the action's item. endModification clears runtime values and reattaches data
 * masters, then calls onDetach and onDeactivate on the recorded values and actions, walking each
 * list backward. The events and expressionValues lists carry that state between the two calls, so
 * each begin needs a matching end.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 *
 * Base class for operations that modify project items
 *
 */
public abstract class ModifyOperation extends ProjectOperation implements Enableable {

    /**
     * Event actions activated by registerEvents, in activation order; emptied by unregisterEvents.
     */
    private List<EventAction> events = null;
    /**
     * Expression values on which collectExpressionValues called onAttach, in call order.
     */
    private List<MutableExpressionValue> expressionValues = null;

    public ModifyOperation(ModelElement target) {
        super(target);
        events = new ArrayList<>();
        expressionValues = new ArrayList<>();
    }

    public void applyRuntimeValues() {
        for (ModelElement item : getAllItems()) {
            // instanceof is false for null, so a null item is skipped; getSourceModels adds a null
            // target as an item.
            if (item instanceof ModelElement) {
                item.applyRuntimeValues();
            }
        }
    }

    public void clearRuntimeValues() {
        for (ModelElement item : getAllItems()) {
            if (item instanceof ModelElement) {
                item.clearRuntimeValues();
            }
        }
    }

    /**
     * A fresh copy of getSourceModels: a TextRange target yields its owner, and a project model
     * target yields no items.
     */
    @Override
    public List<ModelElement> getAllItems() {
        List<ModelElement> items = new ArrayList<>();
        items.addAll(getSourceModels());
        return items;
    }

    private void registerEvents(List<ModelElement> models) {
        events.clear();
        List<EventAction> list = new ArrayList<>();
        for (ModelElement model : models) {
            if (model instanceof ModelElement) {
                // eventsOf copies the container's list, so activating an event cannot change the
                // list being walked.
                list = eventsOf(model.getEvents());
            } else if (model instanceof BusinessObject) {
                list = eventsOf(((BusinessObject)model).getEvents());
            } else if (model instanceof ModelVariable) {
                list = eventsOf(((ModelVariable)model).getEvents());
            }

            if (list.isEmpty()) continue;
            // Walks each container backward: for events [a, b, c], onActivate runs on c, b, a and
            // events becomes [c, b, a].
            for (int ii = list.size() - 1; ii >= 0; --ii) {
                EventAction ev = list.get(ii);
                events.add(ev);
                ModelElement element = null;
                if (ev.getItem() instanceof ModelElement) {
                    element = (ModelElement) ev.getItem();
                }
                // The event is registered before the name-change signal, so listeners see the
                // element with the event in place.
                // The model names the pair the other way round: an action's onActivate drops the
                // references its item holds to it, onDeactivate puts them back.
                ev.onActivate();
                if (element != null) {
                    // Signals name changed
                    element.firePropertyChange("_name", null, null);
                }
            }
        }
    }

    private void unregisterEvents() {
        // Backward over events: for the [c, b, a] recorded by registerEvents, onDeactivate runs on
        // a, b, c, the reverse of activation.
        for (int ii = events.size() - 1; ii >= 0; --ii) {
            EventAction sub = events.get(ii);
            sub.onDeactivate();
            if (sub.getItem() instanceof ModelElement) {
                // Signals name changed
                ((ModelElement) sub.getItem()).firePropertyChange("_name", null, null);
            }
        }
        // Cleared so that a second call deactivates nothing twice.
        events.clear();
    }

    private void collectExpressionValues(List<ModelElement> models) {
        expressionValues.clear();
        for (ModelElement model : models) {
            if (model instanceof PropertyHolder) {
                // These are unchecked casts. A holder list containing anything other than
                // ExpressionProperty fails with ClassCastException during the loop.
                for (ExpressionProperty holder : (List<ExpressionProperty>) (List) ((PropertyHolder)model).getProperties()) {
                    // Copying the dependents keeps the loop independent of changes onAttach makes
                    // to the holder's list.
                    List<MutableExpressionValue> values = new ArrayList<MutableExpressionValue>();
                    values.addAll((List) holder.getDependents());
                    for (MutableExpressionValue val : values) {
                        expressionValues.add(val);
                        // onAttach takes the value off the holder's dependents (the model's names for the
                        // pair are the other way round); onDetach puts it back.
                        val.onAttach();
                    }
                }
            }
        }
    }

    private void releaseExpressionValues() {
        // Reverse order: the last value attached is the first detached.
        for (int ii = expressionValues.size() - 1; ii >= 0; --ii) {
            expressionValues.get(ii).onDetach();
        }
        expressionValues.clear();
    }

    /**
     * Runtime values are applied and data masters detached before expression values and events are
     * recorded, all on one snapshot of getAllItems.
     */
    protected void beginModification() {
        List<ModelElement> list = new ArrayList<>();
        list.addAll(getAllItems());
        for (ModelElement item : list) {
            if (item instanceof ModelElement) {
                item.applyRuntimeValues();
            }
            if (item instanceof AbstractDataView) {
                ((AbstractDataView)item).detachDataMaster();
            }
        }

        collectExpressionValues(list);
        registerEvents(list);

        list.clear();
    }

    /**
     * Calls getAllItems afresh, so the items follow the current target, while the values and
     * events come from the lists that begin recorded.
     */
    protected void endModification() {
        for (ModelElement item : getAllItems()) {
            if (item instanceof ModelElement) {
                item.clearRuntimeValues();
            }
            if (item instanceof AbstractDataView) {
                ((AbstractDataView)item).attachDataMaster();
            }
        }

        // Values are released before events are unregistered, the same order begin used to record
        // them rather than its reverse.
        releaseExpressionValues();
        unregisterEvents();
    }

    @Override
    public String getOperationName() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        return null;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        return TaskStatus.OK;
    }

    /**
     * Defaults: redo is reported as unavailable and undo as available.
     */
    public boolean canRedo() {
        return false;
    }

    public boolean canUndo() {
        return true;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        return TaskStatus.OK;
    }

    /**
     * The event actions an element's event container holds; an element without one has none.
     */
    private static List<EventAction> eventsOf(EventContainer container) {
        // A null container gives an empty list; otherwise a copy of its events.
        return container == null ? new ArrayList<>() : new ArrayList<>(container.getEvents());
    }
}
