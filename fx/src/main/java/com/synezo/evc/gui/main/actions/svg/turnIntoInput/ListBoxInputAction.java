/*
 * Turns each selected path element into a list box input by adding the LISTBOX type.
 * InputConversionAction then builds and executes one TurnSVGIntoOperation per element as a single
 * compound command.
 */
package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class ListBoxInputAction extends InputConversionAction {
	
	public ListBoxInputAction(List<ModelElement> items) {
		super(items);
	}
	
	@Override
	protected OperationParameters createOperation(ModelElement item) {
		OperationParameters params = super.createOperation(item);
		params.setParameter(ParameterKeyType.TYPE.name(), TurnSVGIntoOperation.TurnIntoType.LISTBOX);
		return params;
	}
	
	@Override
    public String getMenuLabel() {
        // The label is the name of the WidgetsToolEnum list box entry.
        return WidgetsToolEnum.LIST_BOX.getName();
    }
}
