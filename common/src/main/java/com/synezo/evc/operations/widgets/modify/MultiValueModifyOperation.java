/*
 * Applies or removes a set of properties on a model element, one per key in the operation's
 * settings, through two hooks that subclasses supply.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;

abstract public class MultiValueModifyOperation extends EvcBaseOperation {

    public MultiValueModifyOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Every key is cast to a String. doExecute removes each one and doRedo applies each one,
        // in the order the settings' key collection yields.
        Iterator iterator =  settings.keys().iterator();
        while(iterator.hasNext()){
            removeValue( (String)iterator.next());
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        Iterator iterator =  settings.keys().iterator();
        while(iterator.hasNext()){
            applyValue( (String)iterator.next());
        }

        return TaskStatus.OK;
    }

    abstract protected void removeValue(String propName);

    abstract protected void applyValue(String propName);
}
