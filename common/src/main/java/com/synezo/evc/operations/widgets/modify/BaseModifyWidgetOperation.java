package com.synezo.evc.operations.widgets.modify;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * A {@link BaseModifyOperation} on a widget whose execute also applies the values: the subclasses
 * read the widget's original values first and end their execute with this one.
 */
public abstract class BaseModifyWidgetOperation extends BaseModifyOperation {

    public BaseModifyWidgetOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();
        return doRedo();
    }
}
