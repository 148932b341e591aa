/*
 * Moves an event case one place earlier among its parent event's cases, as an undoable command.
 * The list that getCases returns is reordered in place. The moved case swaps execution type and
 * delay with the case it passes, so those settings stay with the positions rather than with the
 * cases. undo rebuilds the list from the snapshot and repeats the swap, which reverses it.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.events.EventCase;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.List;

public class MoveCaseBackwards extends BaseCommand {

    private AbstractModel model;
    private EventCase eventCase;
    /**
     * Order before the move, cleared and refilled on each execute so that repeated runs do not
     * stack copies.
     */
    private List<EventCase> originalCases = new ArrayList<EventCase>();
    private EventCase neighbourCase;
    private int index;

    public MoveCaseBackwards(AbstractModel atModel, EventCase eventCase) {
        model = atModel;
        this.eventCase = eventCase;
        setTarget(atModel);
    }

    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }

    @Override
    public void execute() {
        if (model != null)
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, null);
        List<EventCase> cases = eventCase.getParentEvent().getCases();
        originalCases.clear();
        originalCases.addAll(cases);
        index = cases.indexOf(eventCase);
        cases.remove(eventCase);
        index--;
        // The case must be in the list and not first, or the insert index is negative and List.add
        // throws.
        cases.add(index, eventCase);
        // Example: [A, B, C] moving C gives [A, C, B]; B, now right after C, is the case whose
        // settings swap with C's.
        neighbourCase = cases.get(index + 1);
        EventExecutionType type = neighbourCase.getExecutionType();
        long delay = neighbourCase.getDelayAction();
        neighbourCase.setExecutionType(eventCase.getExecutionType());
        neighbourCase.setDelayAction(eventCase.getDelayAction());
        eventCase.setExecutionType(type);
        eventCase.setDelayAction(delay);
        if (model != null) {
            addForwardChange(new PropertyChangeRecord(model, "_layout"));
            addForwardChange(new PropertyChangeRecord(model, "moveCaseBackwards", null, eventCase));
        }
        super.execute();
    }

    @Override
    public void undo() {
        if (model != null)
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, null);
        // The list is emptied, then refilled through addCase in snapshot order.
        eventCase.getParentEvent().getCases().clear();
        for (EventCase c : originalCases)
            eventCase.getParentEvent().addCase(c);
        EventExecutionType type = neighbourCase.getExecutionType();
        long delay = neighbourCase.getDelayAction();
        neighbourCase.setExecutionType(eventCase.getExecutionType());
        neighbourCase.setDelayAction(eventCase.getDelayAction());
        eventCase.setExecutionType(type);
        eventCase.setDelayAction(delay);
        if (model != null) {
            addReverseChange(new PropertyChangeRecord(model, "_layout"));
            // The reverse record carries the opposite move's name.
            addReverseChange(new PropertyChangeRecord(model, "moveCaseForward", null, eventCase));
        }
        super.undo();
    }
}
