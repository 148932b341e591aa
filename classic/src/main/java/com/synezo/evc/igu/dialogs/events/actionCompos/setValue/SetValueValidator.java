package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

/**
 * Accepts a set-value target only if it is one of six types: ImageContent, AttributeForm, TextBox,
 * Variable, GridView or RadioButtonDataView.
 */
class SetValueValidator implements EventModelResolver {
	
	final SetValueActionComposite composite;

	SetValueValidator(SetValueActionComposite composite) {
		this.composite = composite;
	}
	
	@Override
	public Pair<Boolean, String> resolve(EventActionData eventActionData,
			AbstractModel model) {
		// no target selected
		if(model == null){
			// Tested before the type checks because every instanceof is false for null and would
			// give the set-value message instead.
			return new Pair<Boolean, String> (false, Messages2.getMessage("EventsDialog.notargetselected"));
		} // we cant select anything else that not one of the specified entries
		else if (!(model instanceof ImageContent)&&!(model instanceof AttributeForm)&&!(model instanceof TextBox)&&!(model instanceof Variable)
						&&!(model instanceof GridView)&&!(model instanceof RadioButtonDataView)) 
			return new Pair<Boolean, String> (false, Messages2.getMessage("EventsDialog.setvalue"));
		else{
			return new Pair<Boolean, String> (true, "");

		}
	}
	
}
