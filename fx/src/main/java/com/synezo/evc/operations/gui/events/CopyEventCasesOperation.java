package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.ModelOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Copies the cases given under EVENT_CASES: copies of them become the copied cases that a paste
 * into an event adds. Undo brings back the cases copied before.
 */
public class CopyEventCasesOperation extends ModelOperation<ModelElement> {

    private static List<EventCase> copiedCases = new ArrayList<>();

    private List<EventCase> previousCases;
    private List<EventCase> cases;

    public CopyEventCasesOperation(ModelElement element) {
        super(element);
    }

    /** The cases copied last, for a paste into an event. */
    public static List<EventCase> getCopiedCases() {
        return Collections.unmodifiableList(copiedCases);
    }

    @Override
    public String getOperationDescription() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public TaskStatus doExecute() throws ExecutionException {
        previousCases = copiedCases;
        cases = new ArrayList<>();
        List<EventCase> given = (List<EventCase>) getParameters().get(ParameterKeyType.EVENT_CASES.name());
        if (given != null) {
            for (EventCase eventCase : given) {
                cases.add(eventCase.copy());
            }
        }
        copiedCases = cases;
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        copiedCases = previousCases;
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        copiedCases = cases;
        return TaskStatus.OK;
    }
}
