/*
 * Converts each selected path element into a rectangle-shaped input by setting TYPE to RECTANGLE
 * on top of the MODEL parameter from the base. InputConversionAction handles availability and
 * execution.
 */
package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Turns an SVG into a rectangle input
 *
 */
public class RectangleInputAction extends InputConversionAction {
	
	public RectangleInputAction(List<ModelElement> items) {
		super(items);
	}
	
	@Override
	protected OperationParameters createOperation(ModelElement item) {
		OperationParameters params = super.createOperation(item);
		params.setParameter(ParameterKeyType.TYPE.name(), TurnSVGIntoOperation.TurnIntoType.RECTANGLE);
		return params;
	}
	
	@Override
    public String getMenuLabel() {
        // The menu text is the name of the matching WidgetsToolEnum entry.
        return WidgetsToolEnum.RECTANGLE.getName();
    }
}
