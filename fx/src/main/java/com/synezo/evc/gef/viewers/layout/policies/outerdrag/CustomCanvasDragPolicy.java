package com.synezo.evc.gef.viewers.layout.policies.outerdrag;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.operations.CreationOperationFactory;
import com.synezo.evc.gef.policies.DragPolicy;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;

/**
 * Drag policy of a master dragged in from the project: the item placed on drop is an instance of
 * the master.
 */
public class CustomCanvasDragPolicy extends DragPolicy {

    private CustomComponent canvas;

    public CustomCanvasDragPolicy(CustomComponent canvas) {
        this.canvas = canvas;
    }

    @Override
    public void create(CreationModel creationModel) {
        OperationParameters params = new OperationParameters();
        params.put(ParameterKeyType.MASTER.name(), canvas);
        // The instance is built directly, outside the command stack; only its placement is
        // undoable.
        WidgetCreateOperation<? extends CanvasComponentModel> op = CreationOperationFactory.createElement(
                CreationModel.CreationModelType.MASTER_INSTANCE, resolveTargetModel(), params);
        op.execute(OperationExecutionType.EXECUTE, new ArrayList<>());
        CanvasComponentModel instance = op.getCreatedElement();
        setItem((ActionComponent) instance);
        creationModel.setSourceModel(instance);
        creationModel.setType(CreationModel.CreationModelType.MASTER_INSTANCE);
        creationModel.setStatus(CreationModel.CreationStatus.MOVE);
    }
}
