/*
 * Removes a set of event actions as an undoable operation. Actions must be added with addActions
 * before execution; doExecute then takes the block of the first action, that block's case and the
 * case's event, and runs doRedo. doRedo removes each action and, if a removed action was first in
 * its block and the block still has actions, makes the new first action serial with zero delay,
 * saving its old settings. doUndo restores the actions in reverse order and reinstates those
 * settings. Each direction records name and layout bindings on the target and one more binding
 * chosen by what the removal left of the block and case.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.util.datamanage.ComponentUtils;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation for removing an event (actions)
 */
public class RemoveEventOperation extends BaseEventOperation {

    /**
     * Filled only through addActions; doExecute reads element 0, so an empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    private List<EventAction> actions = new ArrayList<>();
    private EVCProjectModel projectModel;
    private EventBlock block;
    private EventCase eventCase;
    private EventTypeCases event;
    /**
     * Together with executionType and delay, this is the action moved to first place in the block
     * and its settings before they were forced.
     */
    private EventAction action;
    private EventExecutionType executionType;
    private Long delay;

    /**
     * Events live on the container when the element is a TabbedBox, so every binding below
     * targets that container rather than the element itself.
     */
    public RemoveEventOperation(ModelElement element) {
        super(element);
        target = element;
        if (element instanceof TabbedBox) {
            target = ((TabbedBox) element).getSiteComponent();
        }

        // The project model is taken from the element itself, while the focus event goes to the
        // target's project model.
        projectModel = ComponentUtils.getProjectModel(element);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Block, case and event come from the first action only; the binding choices below test
        // that one block.
        block = actions.get(0).getBlock();
        eventCase = block.getEventCase();
        event = eventCase.getCase();
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

                ComponentUtils.getProjectModel(target).firePropertyChange("focus_event_tab", null, null);

                // Restores in the reverse of the order in which redo removed the actions.
                for (int i = actions.size() - 1; i >= 0; i--) {
                    actions.get(i).restore();
                }

                projectModel.refresh();

                // action is set only when redo forced a new first action, so settings are put back
                // only then.
                if (action != null) {
                    action.setExecutionType(executionType);
                    action.setDelay(delay);
                }

                addRedoEntry(new Binding(target, "_name"));
                addRedoEntry(new Binding(target, "_layout"));

                // Compares the number of removed actions with the block's action count after
                // restore; e.g. removing both actions of a two-action block gives newAction if the
                // block has a condition, newBlock if the case has more than one block, else
                // newCase, while removing one of two gives newAction.
                if (actions.size() == block.getActions().size()) {
                    if (actions.size() == block.getActions().size()) {
                        if (block.hasCondition()) {
                            addRedoEntry(new Binding(target, "newAction", null, actions.get(0)));
                        } else if (eventCase.getBlocks().size() > 1) {
                            addRedoEntry(new Binding(target, "newBlock", null, block));
                        } else {
                            addRedoEntry(new Binding(target, "newCase", null, eventCase));
                        }
                    }
                } else {
                    addRedoEntry(new Binding(target, "newAction", null, actions.get(0)));
                }

                return TaskStatus.OK;
        }

        @Override
        public TaskStatus doRedo() throws ExecutionException {

            ComponentUtils.getProjectModel(target).firePropertyChange("focus_event_tab", null, null);

            // Set when any action sits at index 0 of its block at the moment it is removed;
            // removing actions at positions 1 and 2 leaves it false and the first action keeps its
            // settings.
            boolean allSerial = false;

            for (EventAction action : actions) {
                if (action.getBlock().indexOfAction(action) == 0) {
                    allSerial = true;
                }
                action.remove();
            }

            projectModel.refresh();

            // When the first action was removed, the new first action runs serially without delay
            if (allSerial) {
                // Uses the block read in doExecute; nothing is forced if that block is now empty.
                if (block.hasActions()) {
                    action = block.getActions().get(0);
                    executionType = action.getExecutionType();
                    delay = action.getDelay();
                    action.setExecutionType(EventExecutionType.SERIAL);
                    action.setDelay(0L);
                }
            }

            addUndoEntry(new Binding(target, "_name"));
                addUndoEntry(new Binding(target, "_layout"));

                // A block still holding actions or a condition yields removeAction; an emptied
                // block yields removeBlock while the case keeps blocks, otherwise removeCase for
                // the whole case.
                if (block.hasActions() || block.hasCondition()) {
                    addUndoEntry(new Binding(target, "removeAction", actions.get(0), block));
                } else {
                    if (eventCase.hasBlocks()) {
                        addUndoEntry(new Binding(target, "removeBlock", block, eventCase));
                    } else {
                        addUndoEntry(new Binding(target, "removeCase", eventCase, event));
                    }
                }

            return TaskStatus.OK;
        }

        /**
         * Appends in the given order without filtering duplicates; redo removes in this order and
         * undo restores in reverse.
         */
        public void addActions(List<EventAction> actions) {
        for (EventAction action : actions) {
            this.actions.add(action);
        }
    }
}
