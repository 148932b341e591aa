/*
 * Turns each selected path element into a date input. It adds the INPUT_DATE type to the base
 * parameters, which InputConversionAction feeds to one TurnSVGIntoOperation per element.
 */
package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class DateInputAction extends InputConversionAction {
	
	public DateInputAction(List<ModelElement> items) {
		super(items);
	}
	
	@Override
	protected OperationParameters createOperation(ModelElement item) {
		OperationParameters params = super.createOperation(item);
		params.setParameter(ParameterKeyType.TYPE.name(), TurnSVGIntoOperation.TurnIntoType.INPUT_DATE);
		return params;
	}
	
	@Override
    public String getMenuLabel() {
        // The menu shows the same name as the WidgetsToolEnum date entry.
        return WidgetsToolEnum.DATE.getName();
    }
}
