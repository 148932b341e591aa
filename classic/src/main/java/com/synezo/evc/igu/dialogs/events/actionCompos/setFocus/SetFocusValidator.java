/*
 * Accepts a focus target only if it is an AttributeForm or a RadioButtonDataView, which are the
 * two input kinds it allows. A null model is rejected with the "no target selected" message, and
 * any other type is rejected with the "must be input" message.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setFocus;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

class SetFocusValidator implements EventModelResolver {


	final SetFocusComposite composite;

	SetFocusValidator(SetFocusComposite composite) {
		this.composite = composite;
		
	}

	@Override
	public Pair<Boolean, String> resolve(EventActionData eventActionData, AbstractModel parseTree) {
		
		// no target selected
		if(parseTree == null){
			// Checking for null first means that an empty selection reports a missing target and
			// not a wrong type.
			return new Pair<Boolean, String> (false, Messages2.getMessage("EventsDialog.notargetselected"));
		} // we cant select anything else that not input
		else if (!(parseTree instanceof AttributeForm) && !(parseTree instanceof RadioButtonDataView)){
			// For example, selecting a Tab fails here because it matches neither allowed type.
			return new Pair<Boolean, String> (false, Messages2.getMessage("EventsDialog.mustbeinput"));
		}
		else{
			return new Pair<Boolean, String> (true, "");
		}
	}
	
}
