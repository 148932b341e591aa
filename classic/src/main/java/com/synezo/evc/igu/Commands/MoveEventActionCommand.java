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

/**
 * Atomic action that sets the new order of a list of event actions.
 *
 */
public class MoveEventActionCommand extends BaseCommand {

    private AbstractModel model3;
    private EventAction action;
    private List<EventElement> originalElements = new ArrayList<EventElement>();
    private int newIndex = 0; // Initial on 0
    private int oldIndex = -1; // Initial position
    private EventExecutionType oldExecutionType;
    private long oldDelay;

    /**
     * Constructor of the atomic action.
     *
     * @param model Model that owns the event.
     * @param action Action that is being moved.
     * @param newIndex New position of the action.
     */
    public MoveEventActionCommand(AbstractModel model, EventAction action, int newIndex) {
        this.model3 = model;
        this.action = action;
        setTarget(model);
        this.newIndex = newIndex;
    }

    @Override
    public void execute() {						
        List<EventElement> newElements = new ArrayList<EventElement>();
        // Reset so that a redo, which re-runs execute, finds the index again.
        this.oldIndex = -1;
        for (int i = 0; i < action.getParentCaseBlock().getEventActions().size(); i++) {
            EventAction tmp = action.getParentCaseBlock().getEventActions().get(i);
            newElements.add(tmp);
            if (tmp.equals(action)) {
                // Save the old index
                this.oldIndex = i;
            }
        }																			
        // This is the order before the move and is used by undo. Redo clears it before re-running
        // execute so it is not doubled.
        originalElements.addAll(newElements);
        newElements.remove(action);
        // newIndex counts positions after removal and must lie between 0 and size - 1, or add
        // throws.
        newElements.add(newIndex, action);
        action.getParentCaseBlock().setEventElements(newElements);
        // If the new index is in first position reset the execution type and delay fields
        if (newIndex == 0) {
            // The first action always runs SERIAL with no delay. Its previous values are kept for
            // undo.
            oldExecutionType = action.getExecutionType();
            oldDelay = action.getDelay(); 
            action.setExecutionType(EventExecutionType.SERIAL);
            action.setDelay(0L);
        } else if (this.oldIndex == 0) {
            // Change the execution type to the first event action. 
            // The first action as the reference action must change it
            EventAction first = (EventAction) newElements.get(0);
            // Moving the first action away promotes the next one, whose previous type and delay
            // are saved.
            oldExecutionType = first.getExecutionType();
            oldDelay = first.getDelay(); 
            first.setExecutionType(EventExecutionType.SERIAL);
            first.setDelay(0L);
        }

        if (model3 != null) {
            addForwardChange(new PropertyChangeRecord(model3, "_layout"));
            addForwardChange(new PropertyChangeRecord(model3, "modifyAction", null, action));
        }

        super.execute();
    }

    @Override
    public void undo() {
        if (model3 != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook) model3).firePropertyChange("focus_event_tab", null, model3);
        }

        action.getParentCaseBlock().setEventElements(originalElements);
        if (newIndex == 0) {
            action.setExecutionType(oldExecutionType);
            action.setDelay(oldDelay);
        } else if (oldIndex == 0) {
            // Change the execution type to action in index 1. 
            // The Action in first position has allways (SERIAL, 0)
            EventAction first = (EventAction)originalElements.get(1);
            // The promoted action sat at index 1 in the original order.
            first.setExecutionType(oldExecutionType);
            first.setDelay(oldDelay);
        }
        if (model3 != null) {
            addReverseChange(new PropertyChangeRecord(model3, "_layout"));
            addReverseChange(new PropertyChangeRecord(model3, "modifyAction", null, action));
        }

        super.undo();
    }

    @Override
    public void redo() {
        if (model3 != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook) model3).firePropertyChange("focus_event_tab", null, model3);
        }

        originalElements.clear();
        this.execute();
    }

    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }
}
