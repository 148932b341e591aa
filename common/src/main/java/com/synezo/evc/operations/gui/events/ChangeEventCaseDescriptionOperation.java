/*
 * Replaces the description text of an event case as an undoable operation. doExecute stores the
 * current description and delegates to doRedo, which writes the new text, and doUndo writes the
 * stored one back. Both fire a layout event and then a descriptionModified event on the element
 * passed to the constructor, with the event case as new value.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.events.EventOperation;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

public class ChangeEventCaseDescriptionOperation extends EventOperation {

    private String oldDescription;
    private String newDescription;
    private EventCase eventCase;

    public ChangeEventCaseDescriptionOperation(ModelElement element, EventCase evento, String newDescription) {
        super(element);
        this.newDescription = newDescription;
        eventCase = evento;
    }

    @Override
    public TaskStatus doExecute() {
        
        // Captured at execute time, not in the constructor, so undo restores the text present when
        // the operation ran.
        oldDescription = eventCase.getDescription();
        
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() {
        
        eventCase.setDescription(oldDescription);
        fireUndoChange(new ModelChangeEvent(element, "_layout"));
        fireUndoChange(new ModelChangeEvent(element, "descriptionModified",
                null, eventCase));
        
        return TaskStatus.OK;
    }

    @Override
    public boolean canUndo() {
        // Returns true unconditionally, so undo and redo are offered without any further check.
        return true;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public TaskStatus doRedo() {
        
        eventCase.setDescription(newDescription);
        fireChange(new ModelChangeEvent(element, "_layout"));
        fireChange(new ModelChangeEvent(element, "descriptionModified",
                null, eventCase));
        
        return TaskStatus.OK;
    }

    @Override
    public String getOperationDescription() {
        return null;
    }
}
