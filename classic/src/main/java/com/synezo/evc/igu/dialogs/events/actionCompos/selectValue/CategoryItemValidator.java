/*
 * Accepts a selected model only if it is a CategoryItem. A null model gives false with the
 * no-target message, any other type gives false with the must-be-select message, and a
 * CategoryItem gives true with an empty message.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.selectValue;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

/**
 * Resolver that allows only CategoryItems to be selected.
 */
class CategoryItemValidator implements EventModelResolver {

	/**
	 * Store owning SelectValueViewer.
	 */
	final SelectValueViewer owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            owning viewer
	 */
	CategoryItemValidator(SelectValueViewer owner) {
		this.owner = owner;
	}

	@Override
	public Pair<Boolean, String> resolve(EventActionData data, AbstractModel model) {
		// Null is tested first, so the no-target message takes priority over the type message.
		if (model == null) {
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
		} else {
			if (!(model instanceof CategoryItem)) {
				return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.mustbeselect"));
			} else {
				return new Pair<Boolean, String>(true, "");
			}
		}
	}
}
