package com.synezo.evc.gef.viewers.layout.policies.outerdrag;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.policies.DragPolicy;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.create.CreateWidgetOperation;

import java.util.ArrayList;

/**
 * Drag policy of a user widget dragged in from the widgets palette: the item placed on drop is a
 * copy of the widget.
 */
public class UserWidgetDragPolicy extends DragPolicy {

    @Override
    public void create(CreationModel creationModel) {
        // The copy is built directly, outside the command stack; only its placement is undoable.
        CreateWidgetOperation op = new CreateWidgetOperation(resolveTargetModel());
        op.getParameters().put(ParameterKeyType.CREATE_FROM.name(), creationModel.getSourceModel());
        op.execute(OperationExecutionType.EXECUTE, new ArrayList<>());
        setItem((ActionComponent) op.getCreatedWidget());
        creationModel.setStatus(CreationModel.CreationStatus.MOVE);
    }
}
