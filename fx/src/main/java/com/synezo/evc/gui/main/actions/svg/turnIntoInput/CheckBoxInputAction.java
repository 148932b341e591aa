/*
 * Turns selected SVG elements into check box inputs through the pairing run of
 * ImageChoiceInputAction. That run takes items two at a time, the first as the unchecked image and
 * the second as the checked image.
 */
package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class CheckBoxInputAction extends ImageChoiceInputAction {

    public CheckBoxInputAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    protected OperationParameters createOperation(ModelElement item) {
        OperationParameters params = super.createOperation(item);
        // The base has already put the element under MODEL; createChoiceOperation then adds the
        // rendered images to these same parameters.
        params.setParameter(ParameterKeyType.TYPE.name(), TurnSVGIntoOperation.TurnIntoType.CHECK_BOX);
        return params;
    }

    @Override
    public String getMenuLabel() {
        return WidgetsToolEnum.CHECK_BOX.getName();
    }
}
