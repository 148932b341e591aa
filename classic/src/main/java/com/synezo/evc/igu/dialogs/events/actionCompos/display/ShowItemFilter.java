/*
 * Checks a show target and returns false with a message or true with an empty string. A null
 * target fails with the no-target message. A target that is not an IItem, or is a TextCell or Tab,
 * fails with the not-dialog-or-cell message.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.display;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

/**
 * 
 * Accepts only items that are neither text cells nor tabs as show targets.
 *
 */
class ShowItemFilter implements EventModelResolver {

	final ShowComposite owner; 
	ShowItemFilter(ShowComposite owner) {
		this.owner = owner;
	}
	
	@Override
	public Pair<Boolean, String> resolve(EventActionData data, AbstractModel target) {
		if (target == null) {
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
		} else if (!(target instanceof IItem) || (target instanceof TextCell) || (target instanceof Tab)) {
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notdialogorcell"));
		} else {
			return new Pair<Boolean, String>(true, "");
		}
	}

}
