package com.synezo.evc.igu.dialogs.events.actionCompos.pagination;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.GridView;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

/**
 * Verifies that the currently selected element is valid for pagination application.
 *
 */
class PaginationValidator implements EventModelResolver {
	/**
	 * Parent action that may only be applied to dataviews.
	 */
	final PaginationAction action;

	/**
	 * Creates a new validator.
	 * @param paginationAction Parent action that may only be applied to dataviews.
	 */
	PaginationValidator(PaginationAction paginationAction) {
		// The action is kept for reference only; resolve never reads it.
		action = paginationAction;
	}

	/**
	 * Verifies that the currently selected element may be paginated.
	 * Will fail if another element other than a dataview is selected.
	 * @param eventActionData Current event action data being edited.
	 * @param element Currently selected element.
	 * @return Verification result.
	 */
	@Override
	public Pair<Boolean, String> resolve(EventActionData eventActionData, AbstractModel element) {
		// Null means nothing is selected yet. It is checked first so the user gets the no-target
		// message rather than the data list one.
		if (element == null)
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
		
		// Only GridView instances, subclasses included, may be paginated.
		if (!(element instanceof GridView))
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.mustbedatalist"));
			
		// A successful result carries an empty message.
		return new Pair<Boolean, String>(true, "");		
	}
}
