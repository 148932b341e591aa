package com.synezo.evc.gef.viewers.layout.policies.outerdrag;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.policies.DragPolicy;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.create.DataGridCreateOperation;

import java.util.ArrayList;

/**
 * Drag policy of a data master, or one of its fields, dragged in from the project: the item placed
 * on drop is a data grid of the master showing all its fields, or only the dragged one.
 */
public class DataMasterDragPolicy extends DragPolicy {

    private BusinessObject dataMaster;
    private ObjectAttribute field;

    public DataMasterDragPolicy(BusinessObject dataMaster) {
        this.dataMaster = dataMaster;
    }

    public void setField(ObjectAttribute field) {
        this.field = field;
    }

    @Override
    public void create(CreationModel creationModel) {
        ArrayList<ObjectAttribute> fields = new ArrayList<>();
        if (field != null) {
            fields.add(field);
        } else {
            fields.addAll(dataMaster.getFields());
        }
        // The grid is built directly, outside the command stack; only its placement is undoable.
        DataGridCreateOperation op = new DataGridCreateOperation(resolveTargetModel());
        op.getSettings().put(ParameterKeyType.DATAMASTER.name(), dataMaster);
        op.getSettings().put(ParameterKeyType.VALUE.name(), fields);
        op.execute(OperationExecutionType.EXECUTE, new ArrayList<>());
        DataGridComponent grid = op.getCreatedElement();
        setItem((ActionComponent) grid);
        creationModel.setSourceModel(grid);
        creationModel.setType(CreationModel.CreationModelType.DATA_GRID);
        creationModel.setStatus(CreationModel.CreationStatus.MOVE);
    }
}
