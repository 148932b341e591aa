/*
 * Moves an event case one place later among its parent event's cases, as an undoable command. It
 * reorders in place the list getCases returns and swaps execution type and delay between the moved
 * case and the one it passes, so the settings stay with the positions. It also records layout and
 * move changes. undo refills the list from the snapshot and repeats the swap, which reverses it.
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

public class MoveCaseForward extends BaseCommand {

    private AbstractModel model;
    private EventCase eventCase;
    private List<EventCase> originalCases = new ArrayList<EventCase>();
    private EventCase neighbourCase;
    /**
     * Slot the case held before the move; after the move that slot holds the neighbour.
     */
    private int index;

    public MoveCaseForward(AbstractModel atModel, EventCase eventCase) {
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
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        originalCases.clear();
        List<EventCase> cases = eventCase.getParentEvent().getCases();
        originalCases.addAll(cases);
        index = cases.indexOf(eventCase);
        int aux = index;
        cases.remove(eventCase);
        // The case must not be last, since after removal an index past the end makes List.add
        // throw.
        aux++;
        cases.add(aux, eventCase);
        // Example: [A, B, C] moving A gives index 0 and [B, A, C]; get(0) is B, whose settings
        // swap with A's.
        neighbourCase = cases.get(index);
        EventExecutionType type = neighbourCase.getExecutionType();
        long delay = neighbourCase.getDelayAction();
        neighbourCase.setExecutionType(eventCase.getExecutionType());
        neighbourCase.setDelayAction(eventCase.getDelayAction());
        eventCase.setExecutionType(type);
        eventCase.setDelayAction(delay);
        if (model != null) {
            super.addForwardChange(new PropertyChangeRecord(model, "_layout"));
            super.addForwardChange(new PropertyChangeRecord(model, "moveCaseForward", null, eventCase));
        }
        super.execute();
    }

    @Override
    public void undo() {
        if (model != null)
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        // The list is emptied, then each snapshot case is added back in its old order.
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
            addReverseChange(new PropertyChangeRecord(model, "moveCaseBackwards", null, eventCase));
        }
        super.undo();
    }
}
