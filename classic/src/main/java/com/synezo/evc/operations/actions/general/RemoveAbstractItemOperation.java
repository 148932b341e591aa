/*
 * Removes an item's look through RemoveOperation.removeLook and brings it back with restoreLook on
 * undo. The model must be both an IItem and a GraphicalLook. After redo the focus goes to the
 * item's parent group.
 */
package com.synezo.evc.operations.actions.general;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.util.List;

public class RemoveAbstractItemOperation extends RemoveOperation {
    protected IItem item;

    public RemoveAbstractItemOperation(AbstractModel absModel) {
        super(absModel);
        item = (IItem) absModel;
    }

    private GraphicalLook getItemLook() {
        return (GraphicalLook) item;
    }

    @Override
    public int doOperation(List<OperationParameter> param) {

        removeLook(getItemLook());

        return 0;
    }

    @Override
    public String getName() {
        return "remove";
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int undo() {

        restoreLook(getItemLook());

        return 0;
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        // item is null only when a null model was passed in.
        return item != null ? item.getParentItemGroup() : null;
    }

}
