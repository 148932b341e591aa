/*
 * Turns each selected path element into a check box list input. It uses the per-item run of
 * InputConversionAction, which builds one TurnSVGIntoOperation per element from these parameters.
 */
package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class CheckListInputAction extends InputConversionAction {

    public CheckListInputAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    protected OperationParameters createOperation(ModelElement item) {
        OperationParameters params = super.createOperation(item);
        // Only TYPE is added here; the element itself is already under MODEL from the base method.
        params.setParameter(ParameterKeyType.TYPE.name(), TurnSVGIntoOperation.TurnIntoType.CHECKBOX_LIST);
        return params;
    }

    @Override
    public String getMenuLabel() {
        return WidgetsToolEnum.CHECK_LIST.getName();
    }
}
