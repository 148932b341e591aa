/*
 * Decides whether the model picked for a set-active-panel action is usable. A missing model gets
 * the "no target selected" message, and anything that is not a Tab gets the "must be panel"
 * message. A Tab, or a subclass of Tab, passes with an empty message.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setActivePanel;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.Tab;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

class SetActivePanelValidator implements EventModelResolver {

	final SetActivePanelComposite composite;

	
	SetActivePanelValidator(SetActivePanelComposite composite) {
		this.composite = composite;
		
	}

	

	@Override
	public Pair<Boolean, String> resolve(EventActionData eventActionData, AbstractModel parseTree) {
		// no target selected
		if(parseTree == null){
			// The null check comes first so the instanceof test below only ever sees a real model.
			return new Pair<Boolean, String> (false, Messages2.getMessage("EventsDialog.notargetselected"));
		} // we cant select anything else thatn the panel
		else if (!(parseTree instanceof Tab))
			return new Pair<Boolean, String> (false, Messages2.getMessage("EventsDialog.mustbepanel"));
		else{
			// For example, picking a Tab returns (true, ""), while picking a TextBox would return
			// false with the "must be panel" text.
			return new Pair<Boolean, String> (true, "");

		}
	}

}
