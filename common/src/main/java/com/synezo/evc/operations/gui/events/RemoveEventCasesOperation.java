/*
 * Removes a list of event cases as an undoable operation and records bindings so the view can
 * follow each step. doExecute reads the cases from the EVENT_CASES setting, takes the owning event
 * from the first case, then runs doRedo. doRedo removes every case and, if the event still has
 * cases, makes its first remaining case serial with no delay, saving the old values. doUndo
 * restores the cases and puts those values back. Each direction records name and layout bindings
 * on the target plus one binding chosen by how many cases were removed.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.util.datamanage.ComponentUtils;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation for removing an event cases
 */
public class RemoveEventCasesOperation extends BaseEventOperation {

    /**
     * Starts empty, so when the EVENT_CASES setting is absent, execute and redo remove nothing and
     * leave event null.
     */
    private List<EventCase> eventCases = new ArrayList<>();
    private EventTypeCases event;
    private EVCProjectModel projectModel;
    /**
     * Together with executionType and delay, this holds the case that became first after removal
     * and its settings from before they were forced, so undo can restore them.
     */
    private EventCase eventCase;
    private EventExecutionType executionType;
    private long delay;

    public RemoveEventCasesOperation(ModelElement element) {
        super(element);
        target = element;
        // A TabbedBox is swapped for its site component, so sources, targets and every binding
        // refer to that component.
        if (element instanceof TabbedBox) {
            target = ((TabbedBox) element).getSiteComponent();
        }

        // The project model comes from the active project at construction time, not from the
        // element, and is the model that refresh calls use.
        projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() {
        if(settings.getTyped(List.class, ParameterKeyType.EVENT_CASES.name())!=null)
            eventCases = new ArrayList(settings.getTyped(List.class, ParameterKeyType.EVENT_CASES.name()));
        if (!eventCases.isEmpty()) {
            // Only the first case's owner is read; that event is checked for remaining cases in
            // doRedo and passed to the bindings.
            event = eventCases.get(0).getCase();
        }
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() {
        // Restores in the reverse of removal order, so cases A and B removed as A then B come back
        // as B then A.
        for (int i = eventCases.size() - 1; i >= 0; i--) {
            eventCases.get(i).restore();
        }

        // eventCase is set only when redo found a remaining case, so undo touches execution
        // settings only in that case.
        if (eventCase != null) {
            eventCase.setExecutionType(executionType);
            eventCase.setDelayAction(delay);
        }

        projectModel.refresh();

        addRedoEntry(new Binding(target, "_name"));
        addRedoEntry(new Binding(target, "_layout"));

        // More than one removed case gives restoreAllCases with the event, exactly one gives
        // newCase with that case, and none adds no extra binding.
        if (eventCases.size() > 1) {
            addRedoEntry(new Binding(target,
                    "restoreAllCases", null, event));
        } else if (eventCases.size() == 1) {
            addRedoEntry(new Binding(target, "newCase", null, eventCases.get(0)));
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() {
        ComponentUtils.getProjectModel(target).firePropertyChange("focus_event_tab", null, null);

        for (EventCase ec : eventCases) {
            ec.remove();
        }

        // For example, removing the first of three cases leaves the old second case first; its
        // type and delay are saved, then set to SERIAL and 0.
        if (event != null && !event.getCases().isEmpty()) {
            eventCase = event.getCases().get(0);
            executionType = eventCase.getExecutionType();
            delay = eventCase.getDelayAction();
            eventCase.setExecutionType(EventExecutionType.SERIAL);
            eventCase.setDelayAction(0L);
        }
        projectModel.refresh();

        addUndoEntry(new Binding(target, "_name"));
        addUndoEntry(new Binding(target, "_layout"));
        // Mirrors the undo choice: removeAllCases for several cases, removeCase for one, nothing
        // for none.
        if (eventCases.size() > 1) {
            addUndoEntry(new Binding(target, "removeAllCases", null, event));
        } else if (eventCases.size() == 1) {
            addUndoEntry(new Binding(target,
                    "removeCase", eventCases.get(0), event));
        }
        return TaskStatus.OK;
    }

    public boolean canRedo() {
        return true;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // Sources and targets are both a new one-element list holding the target.
        List<ModelElement> sources = new ArrayList<>();
        sources.add(target);
        return sources;
    }

    @Override
    public List<ModelElement> getTargetModels() {
        return getSourceModels();
    }
}
