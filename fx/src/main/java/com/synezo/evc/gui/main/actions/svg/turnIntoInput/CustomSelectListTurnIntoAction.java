/*
 * Turns the selected SVG elements into a dropdown input. The parent class builds each element's
 * operation parameters, and this subclass only adds the TYPE key set to TurnIntoType.DROPDOWN. The
 * menu label is the name of the custom select list widget entry.
 */
package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * This is just a little adapter for the TurnSVGIntoOperation.
 */
public class CustomSelectListTurnIntoAction extends InputConversionAction {

    public CustomSelectListTurnIntoAction(List<ModelElement> selectedElements) {
        super(selectedElements);
    }

    @Override
    protected OperationParameters createOperation(ModelElement svg) {
        OperationParameters operationParameters = super.createOperation(svg);
        // The key is the enum constant's name() string, so the type is stored under the text of
        // TYPE.
        operationParameters.put(ParameterKeyType.TYPE.name(), TurnSVGIntoOperation.TurnIntoType.DROPDOWN);
        return operationParameters;
    }

    @Override
    public String getMenuLabel() {
        return WidgetsToolEnum.CUSTOM_SELECT_LIST.getName();
    }
}
