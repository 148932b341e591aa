/*
 * Moves one event action a single place earlier in its case block, as an undoable command. execute
 * copies the block's actions into a new list, snapshots that order, reinserts the action one slot
 * earlier and stores the list with setEventElements. undo puts the snapshot back, and redo clears
 * the snapshot and runs execute again. If the action lands first, its old execution type and delay
 * are kept for undo.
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

public class MoveActionBackwards extends BaseCommand {

    private AbstractModel model;
    private EventAction action;
    /**
     * Order before the move. execute only appends to it, so redo clears it first; otherwise undo
     * would restore a doubled list.
     */
    private List<EventElement> originalElements = new ArrayList<EventElement>();
    private EventExecutionType originalExecutionType;
    private long originalDelay;
    /**
     * Slot the action was moved to. undo checks it for zero to know whether the type and delay
     * were reset.
     */
    private int index;

    public MoveActionBackwards(AbstractModel atModel, EventAction action) {
        model = atModel;
        this.action = action;
        setTarget(atModel);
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
        elements.remove(action);
        // The action must be in the list and not already first, or the insert position falls below
        // zero and List.add throws. Example: [A, B, C] moving C gives index 2, then 1, so the
        // result is [A, C, B].
        index--;
        elements.add(index, action);
        action.getParentCaseBlock().setEventElements(elements);
        // the action that becomes first runs serially and without delay
        if (index == 0) {
            originalExecutionType = action.getExecutionType();
            originalDelay = action.getDelay();
            action.setExecutionType(EventExecutionType.SERIAL);
            action.setDelay(0);
        }
        if (model != null) {
            addForwardChange(new PropertyChangeRecord(model, "_layout"));
            addForwardChange(new PropertyChangeRecord(model, "modifyAction", null, action));
        }
        super.execute();
    }

    @Override
    public void undo() {
        if (model != null)
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        action.getParentCaseBlock().setEventElements(originalElements);
        if (index == 0) {
            action.setExecutionType(originalExecutionType);
            action.setDelay(originalDelay);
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
        originalElements.clear();
        execute();
    }
}
