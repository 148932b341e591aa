/*
 * Moves one event action a single place later in its case block, as an undoable command. execute
 * copies the block's actions into a new list, snapshots that order, reinserts the action one slot
 * later and stores the list with setEventElements. undo restores the snapshot, and redo clears it
 * and runs execute again. When the moved action started first, the action that takes its place is
 * the one reset to serial with no delay, and its old settings are kept for undo.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventElement;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MoveActionForward extends BaseCommand {

    private AbstractModel model;
    private EventAction action;
    private List<EventElement> originalElements = new ArrayList<EventElement>();
    private EventExecutionType originalExecutionType;
    private long originalDelay;
    /**
     * Slot the action held before the move.
     */
    private int index;

    public MoveActionForward(AbstractModel abstractModel, EventAction action) {
        model = abstractModel;
        this.action = action;
        setTarget(abstractModel);
    }

    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }

    @Override
    public void execute() {
        List<EventElement> elements = new ArrayList<EventElement>();
        for (EventAction eventAction : (Vector<EventAction>) (Vector) action.getParentCaseBlock().getEventActions())
            elements.add(eventAction);
        originalElements.addAll(elements);
        index = elements.indexOf(action);
        int aux = index;
        elements.remove(action);
        // The action must not be last: after removal the list has one element fewer, so an index
        // past its end makes List.add throw. Example: [A, B, C] moving A gives index 0 and aux 1,
        // so the result is [B, A, C] and B becomes first.
        aux++;
        elements.add(aux, action);
        action.getParentCaseBlock().setEventElements(elements);
        // the action that becomes first runs serially and without delay
        if (index == 0) {
            EventAction first = (EventAction) elements.get(0);
            originalExecutionType = first.getExecutionType();
            originalDelay = first.getDelay();
            first.setExecutionType(EventExecutionType.SERIAL);
            first.setDelay(0);
        }
        if (model != null) {
            super.addForwardChange(new PropertyChangeRecord(model, "_layout"));
            super.addForwardChange(new PropertyChangeRecord(model, "modifyAction", null, action));
        }
        super.execute();
    }

    @Override
    public void undo() {
        if (model != null)
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        action.getParentCaseBlock().setEventElements(originalElements);
        if (index == 0) {
            // In the pre-move order the element at 1 is the one that moved into first place, so
            // its saved type and delay go back to it.
            EventAction firstAction = (EventAction) originalElements.get(1);
            firstAction.setExecutionType(originalExecutionType);
            firstAction.setDelay(originalDelay);
        }
        if (model != null) {
            addReverseChange(new PropertyChangeRecord(model, "_layout"));
            addReverseChange(new PropertyChangeRecord(model, "modifyAction", null, action));
        }
        super.undo();
    }

    @Override
    public void redo() {
        if (model != null)
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        // Clearing keeps the snapshot from doubling, since execute only appends to it.
        originalElements.clear();
        execute();
    }
}
