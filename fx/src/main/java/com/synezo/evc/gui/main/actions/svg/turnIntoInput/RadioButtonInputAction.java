/*
 * Turns selected SVG elements into radio buttons through ImageChoiceInputAction. Its run takes
 * items in pairs, the first rendered as the unchecked image and the second as the checked image.
 */
package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class RadioButtonInputAction extends ImageChoiceInputAction {
	public RadioButtonInputAction(List<ModelElement> items) {
		super(items);
	}
	
	@Override
	protected OperationParameters createOperation(ModelElement item) {
		OperationParameters params = super.createOperation(item);
		// These parameters also receive the rendered images, because createChoiceOperation builds
		// on this override.
		params.setParameter(ParameterKeyType.TYPE.name(), TurnSVGIntoOperation.TurnIntoType.RADIO_BUTTON);
		return params;
	}
	
	@Override
	public String getMenuLabel() {
	    return WidgetsToolEnum.RADIO_BUTTON.getName();
	}
}
