package com.synezo.evc.igu.dialogs.events.actionCompos.scrollTo;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

/**
 * Scroll target validator. Verifies that the user can pick only dialogs and
 * cells as the scroll target.
 */
class ScrollTargetValidator implements EventModelResolver {
	/**
	 * Store parent composite.
	 */
	final ScrollToElementComposite owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            parent composite instance
	 */
	ScrollTargetValidator(ScrollToElementComposite owner) {
		this.owner = owner;
	}

	@Override
	public Pair<Boolean, String> resolve(EventActionData data, AbstractModel model) {
		// A null model means nothing was picked, and it gets its own message, distinct from the
		// wrong-type case.
		if (model == null) {
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
		} else {
			// Any IItem qualifies except TextCell and Tab. Everything else, including non-IItem
			// models, is refused with the "not dialog or cell" message.
			if (model instanceof IItem && !(model instanceof TextCell) && !(model instanceof Tab)) {
				return new Pair<Boolean, String>(true, "");
			} else {
				return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notdialogorcell"));
			}
		}
	}

}
