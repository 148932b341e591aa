package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.KeyPressCase;
import com.synezo.evc.operations.events.EventOperation;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Replaces the accepted keys of an event case, which must be a KeyPressCase. The old Pair is kept
 * by reference for undo.
 */
public class SetEventCaseKeysOperation extends EventOperation {

    private EventCase eventCase = null;
    private Pair<Integer, List<Boolean>> keys = null;
    private Pair<Integer, List<Boolean>> oldKeys;

    /**
     * Constructor.
     * @param element Model element
     * @param action Event action to be modified
     * @param keys Accepted keys to set on the event action
     */
    public SetEventCaseKeysOperation(
            ModelElement element,
            EventCase action,
            Pair<Integer, List<Boolean>> keys) {
        super(element);
        this.eventCase = action;
        this.keys = keys;
    }

    @Override
    public String getOperationDescription() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Saved before doRedo replaces the keys, so undo can restore this exact Pair.
        oldKeys = ((KeyPressCase) eventCase).toPair();

        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        ((KeyPressCase) eventCase).fromPair(keys);
        // The layout refresh is fired before keyModified, and undo fires them in the same order.
        fireChange(new ModelChangeEvent(element, "_layout"));

        fireChange(new ModelChangeEvent(element, "keyModified", null, eventCase));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        ((KeyPressCase) eventCase).fromPair(oldKeys);

        fireUndoChange(new ModelChangeEvent(element, "_layout"));
        fireUndoChange(new ModelChangeEvent(element, "keyModified", null, eventCase));
        return TaskStatus.OK;
    }
}
