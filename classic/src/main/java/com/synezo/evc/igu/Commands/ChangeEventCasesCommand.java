/*
 * Adds copies of a list of event cases to an event, turning each copy into the case class that the
 * event's type calls for. execute builds newCases and then cleans each one against the graphical
 * looks of the model's canvas. The cleaning clears drop targets that are no longer on the canvas,
 * removes cursor-based move actions the event type does not allow, and prunes references in
 * actions and expressions. Each case is then added to the event, and any case left with no blocks
 * is dropped. undo removes the kept cases and redo restores them, both using the newCases list
 * that execute filled. undoable turns false when no case survives.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.CopyMode;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.LookPruner;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Command for adding cases to an event. The cases are converted to the
 * case type that the event requires.
 */
public class ChangeEventCasesCommand extends BaseCommand {

    /**
     * Graphical model that owns the event; it is the command target, and execute and undo cast it
     * to GraphicalLook.
     */
    private final AbstractModel model;
    //the cases to add
    private final List<EventCase> originalCases;
    private final Event event;
    private final List<EventCase> newCases;
    private boolean undoable = true;

    /**
     * cases must hold at least one element, because execute decides the conversion from the first
     * one alone. The list is copied, so later changes to the caller's list do not reach the
     * command.
     */
    public ChangeEventCasesCommand(final AbstractModel model, final Event event, final List<EventCase> cases) {
        this.model = model;
        this.event = event;
        this.originalCases = new ArrayList<>();
        originalCases.addAll(cases);
        this.newCases = new ArrayList<>();
        setTarget(model);

    }

    /**
     * Returns whether a thumbnail may be generated for this command.
     *
     * @return true if we trust this command enough to let it decide what
     *         image it wants to be represented by, false otherwise.
     */
    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }

    /**
     * Executes the command
     */
    @Override
    public void execute() {

        //create the new cases
        if (EventTypeCategory.getEventTypeCategory(event.getType(), false) == EventTypeCategory.KEYBOARD && !(originalCases.get(0) instanceof KeyPressedEventCase)) {
            // Every converted keyboard case gets the same fixed key value and three false flags.
            // Only the description, execution type, delay and cloned blocks come from the source
            // case.
            final List<Boolean> list = new ArrayList<>();
            list.add(false);
            list.add(false);
            list.add(false);
            KeyPressedEventCase cl;
            for (final EventCase eveCase : originalCases) {
                cl = new KeyPressedEventCase(13, list, false);
                cl.setDescription(eveCase.getDescription());
                cl.setExecutionType(eveCase.getExecutionType());
                cl.setDelayAction(eveCase.getDelayAction());
                for (final EventCaseBlock blk : (List<EventCaseBlock>) (List) eveCase.getBlocks()) {
                    cl.addBlock(blk.getClone());
                }
                newCases.add(cl);
            }
        } else if (event.getType().equals(EventType.ON_DRAG_END) && !(originalCases.get(0) instanceof DropEventCase)) {
            // Converted drop cases start with a null drop target, because the source case has none
            // to carry over.
            DropEventCase dec;
            for (final EventCase eveCase : originalCases) {
                dec = new DropEventCase(null, false);
                dec.setDescription((eveCase.getDescription()));
                dec.setExecutionType(eveCase.getExecutionType());
                dec.setDelayAction(eveCase.getDelayAction());
                for (final EventCaseBlock blk : (List<EventCaseBlock>) (List) eveCase.getBlocks()) {
                    dec.addBlock(blk.getClone());
                }
                newCases.add(dec);
            }
        } else if (event.getType().equals(EventType.ON_VARIABLE_CHANGE) && !(originalCases.get(0) instanceof VariableCase)) {
            VariableCase dec;
            for (final EventCase eveCase : originalCases) {
                dec = new VariableCase(null, false);
                dec.setDescription((eveCase.getDescription()));
                dec.setExecutionType(eveCase.getExecutionType());
                dec.setDelayAction(eveCase.getDelayAction());
                for (final EventCaseBlock blk : (List<EventCaseBlock>) (List) eveCase.getBlocks()) {
                    dec.addBlock(blk.getClone());
                }
                newCases.add(dec);
            }
        } else if ((!(event.getType().equals(EventType.ON_VARIABLE_CHANGE)) && (originalCases.get(0) instanceof VariableCase)) || (!(event.getType().equals(EventType.ON_DRAG_END)) && (originalCases.get(0) instanceof DropEventCase)) || ((EventTypeCategory.getEventTypeCategory(event.getType(), false) != EventTypeCategory.KEYBOARD) && (originalCases.get(0) instanceof KeyPressedEventCase))) {
            EventCase ec;
            for (final EventCase eveCase : originalCases) {
                ec = new EventCase(false);
                ec.setDescription((eveCase.getDescription()));
                ec.setExecutionType(eveCase.getExecutionType());
                ec.setDelayAction(eveCase.getDelayAction());
                for (final EventCaseBlock blk : (List<EventCaseBlock>) (List) eveCase.getBlocks()) {
                    ec.addBlock(blk.getClone());
                }
                newCases.add(ec);
            }
        } else {
            // The first case already fits the event type, so each case is cloned as it is. Mixed
            // lists are still judged only by their first element.
            EventCase clone;
            for (final EventCase eveCase : originalCases) {
                clone = eveCase.getClone();
                newCases.add(clone);
            }
        }
        // Looks on the model's canvas. Any reference in a new case that points outside this list
        // is pruned or cleared below.
        final List<GraphicalLook> elements = ((GraphicalLook) model).getParentItemGroup().getCanvasObject().getGraphicalLookList(false);
        final List<EventCase> inexistent = new ArrayList<>();
        for (final EventCase eveCase : newCases) {
            if (eveCase instanceof DropEventCase) {
                // A drop target missing from the canvas is reset to null rather than left pointing
                // at a look from another canvas.
                if (!elements.contains((((DropEventCase) eveCase).getDropTarget()))) {
                    ((DropEventCase) eveCase).setDropTarget(null);
                }
            }
            // Move actions are removed before remapping, so the cursor-based actions the event
            // type forbids never get pruned or remapped.
            removeMoveActions(eveCase);
            remapActions(eveCase.getEventActions(), elements);
            // Business objects map to themselves. Pruning keeps references to project business
            // objects while other references are checked against the canvas looks.
            final HashMap<GraphAware, GraphAware> equivalenceMapping = new HashMap<>();
            for (final BusinessObject bo : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusiness_objects_manager().getBusinessObjectsList()) {
                equivalenceMapping.put(bo, bo);
            }
            for (final AbstractExpressionItem e : eveCase.getExpressions()) {
                LookPruner.pruneMutableValues(e, elements, CopyMode.ALL, equivalenceMapping);
            }
            // The case is attached to the event here. Cases that end up with no blocks are
            // detached again further down.
            event.addCase(eveCase);

            //if the description starts with "Case ..." it should be renamed accordingly
            if (eveCase.getDescription().startsWith("Case ")) {
                // This runs after addCase, so the number is the event's case count at that moment.
                // For example, if two cases are already present and the new one is appended, "Case
                // 1" becomes "Case 3".
                eveCase.setDescription("Case " + event.getCases().size());
            }

            //if model has changed, change the actions target to the right context
            if (originalCases.size() > 0) {
                // The source cases belonged to an event on a different model. Events aimed at that
                // model's item are redirected to this model, using the first case's parent event
                // as the reference for the whole list.
                if (originalCases.get(0).getParentEvent() != null && !originalCases.get(0).getParentEvent().getModel().getItem().equals(model)) {
                    final HashMap<GraphicalLook, GraphicalLook> map = new HashMap<>();
                    map.put(originalCases.get(0).getParentEvent().getModel().getItem(), (GraphicalLook) model);
                    EventsUtils.changeEventsTarget(map);
                }
            }
            // A case with no blocks is removed from the event and remembered, so it can be taken
            // out of newCases after the loop.
            if ((!eveCase.hasBlocks()) && (!inexistent.contains(eveCase))) {

                eveCase.remove();
                inexistent.add(eveCase);
            }
        }
        // From here on, newCases holds only the kept cases, and undo and redo act on that list
        // alone.
        newCases.removeAll(inexistent);
        // Nothing was kept, so no change records are written, super.execute is skipped and the
        // command reports that it cannot be undone.
        if (newCases.isEmpty()) {
            undoable = false;
            return;
        }
        undoable = true;
        addForwardChange(new PropertyChangeRecord(model, "_name"));
        final List<EventCase> listOfCases = new ArrayList<>();
        // The newCase record lists only cases that are still attached to an event.
        for (final EventCase lc : newCases) {
            if (lc.getParentEvent() != null) {
                listOfCases.add(lc);
            }
        }
        if (listOfCases.size() > 0) {
            addForwardChange(new PropertyChangeRecord(model, "newCase", null, listOfCases));
        }
        super.execute();
    }

    /**
     * Method for remapping properly the referenced actions from one context to another
     *
     * @param actions  the list of actions to remap
     * @param elements the list from which we remap the actions to the copy's list
     * @return the list of actions properly remapped to the copy
     */
    private List<EventAction> remapActions(final List<EventAction> actions, final List<GraphicalLook> elements) {
        final List<EventAction> actionsToAdd = new ArrayList<>();
        final List<EventAction> toPaste = LookPruner.pruneEventActions(actions, elements, CopyMode.ALL, new HashMap<GraphAware, GraphAware>());
        final HashMap<GraphAware, GraphAware> equivalenceMapping = new HashMap<>();
        for (final BusinessObject bo : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusiness_objects_manager().getBusinessObjectsList()) {
            equivalenceMapping.put(bo, bo);
        }
        for (final EventAction a : toPaste) {
            for (final AbstractExpressionItem expression : a.getExpressions()) {
                LookPruner.pruneMutableValues(expression, elements, CopyMode.ALL, equivalenceMapping);
            }

        }

        return toPaste;
    }

    /**
     * A MoveElementAction that uses CURSOR_CURRENT on either axis is allowed only in ON_DRAG. One
     * that uses CURSOR_START is allowed only in ON_DRAG or ON_DRAG_END. Matches are collected
     * first and removed afterwards, so the action list is not changed while it is being iterated.
     */
    private void removeMoveActions(final EventCase eveCase) {
        final List<EventAction> actionsToRemove = new ArrayList<>();
        for (final EventAction action : eveCase.getEventActions()) {
            if (!event.getType().equals(EventType.ON_DRAG)) {
                if (action instanceof MoveElementAction) {
                    MoveElementAction move = (MoveElementAction) action;
                    if (move.getTopItem().getValueType().equals(MoveActionValueType.CURSOR_CURRENT) || move.getLeftItem().getValueType().equals(MoveActionValueType.CURSOR_CURRENT)) {
                        actionsToRemove.add(action);
                    }
                }
            }
            if (!event.getType().equals(EventType.ON_DRAG) && !event.getType().equals(EventType.ON_DRAG_END)) {
                if (action instanceof MoveElementAction) {
                    MoveElementAction move = (MoveElementAction) action;
                    if (move.getTopItem().getValueType().equals(MoveActionValueType.CURSOR_START) || move.getLeftItem().getValueType().equals(MoveActionValueType.CURSOR_START)) {
                        actionsToRemove.add(action);
                    }
                }
            }
        }
        for (final EventAction action : actionsToRemove) {
            action.remove();
        }
    }

    /**
     * Undoes the command
     */
    @Override
    public void undo() {
        if (model != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        }
        // Detaches each kept case. The same case objects stay in newCases so that redo can restore
        // them.
        for (final EventCase c : newCases) {
            c.remove();
        }
        addReverseChange(new PropertyChangeRecord(model, "_name"));
        List<EventCase> listOfCases = new ArrayList<>();
        for (EventCase lc : newCases) {
            listOfCases.add(lc);
        }
        if (listOfCases.size() > 0) {
            addReverseChange(new PropertyChangeRecord(model, "removeCase", listOfCases, event));
        }
        super.undo();
    }

    @Override
    public void redo() {
        if (model != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        }
        // Cases are restored in the reverse of their order in newCases. The method calls
        // super.execute rather than this.execute, because the latter would convert and add a
        // second set of copies.
        List<EventCase> tbReverse = new ArrayList<>();
        tbReverse.addAll(newCases);
        Collections.reverse(tbReverse);
        for (EventCase c : tbReverse) {
            c.restore();
        }
        tbReverse.clear();
        super.execute();
    }

    @Override
    public boolean canUndo() {
        // False only after an execute that kept no cases.
        return undoable;
    }
}
