/*
 * Changes the value of a date constant as an undoable operation. getSettings adds the target's
 * current value under DATE. doExecute reads the DATE setting, using an empty string when it is
 * absent, and saves the current value. doRedo and doUndo then set the new or the saved value and
 * queue a "_refresh" Binding on the target.
 */
package com.synezo.evc.operations.expressions.builder;

import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ChangeDateOperation extends ExpressionOperation {
    
    protected String previousDate;
    protected String date;
    
    public ChangeDateOperation(ModelElement target) {
        super(target);
    }
    
    @Override
    public ExpressionConstantDate getTarget() {
        return (ExpressionConstantDate) target;
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag superSettings = super.getSettings();
        // Pre-fills the bag with the date currently held, so callers start from the existing
        // value.
        String textAddress = getTarget().getValue();
        superSettings.put(ParameterKeyType.DATE.name(), textAddress);
        return superSettings;
    }
    
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        String date = null;
        if (settings.get(ParameterKeyType.DATE.name()) != null) {
            date = (String) settings.get(ParameterKeyType.DATE.name());
        }        
        
        // A missing DATE setting sets the date to an empty string instead of null.
        this.date = date != null ? date : "";
        
        // The old value is captured before doRedo overwrites it, so that undo can restore it.
        previousDate = getTarget().getValue().toString();
        
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        
        getTarget().setValue(previousDate);
        addRedoEntry(new Binding(getTarget(), "_refresh"));
        
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        getTarget().setValue(date);
        addUndoEntry(new Binding(getTarget(), "_refresh"));
        
        return TaskStatus.OK;
    }

    private static ExecutionException unwrap(ExecutionException e) {
        return e;
    }
}
