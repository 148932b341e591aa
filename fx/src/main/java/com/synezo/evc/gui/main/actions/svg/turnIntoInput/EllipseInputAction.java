/*
 * Converts each selected path element into an ellipse-shaped input by tagging the base parameters
 * with the ELLIPSE type. Availability and the command run come from InputConversionAction, which
 * requires every selected item to be a PathModel.
 */
package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Turns an SVG into an ellipse input
 *
 */
public class EllipseInputAction extends InputConversionAction {

    public EllipseInputAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    protected OperationParameters createOperation(ModelElement item) {
        OperationParameters params = super.createOperation(item);
        params.setParameter(ParameterKeyType.TYPE.name(), TurnSVGIntoOperation.TurnIntoType.ELLIPSE);
        return params;
    }

    @Override
    public String getMenuLabel() {
        // The menu text is taken from the matching WidgetsToolEnum entry.
        return WidgetsToolEnum.ELLIPSE.getName();
    }
}
