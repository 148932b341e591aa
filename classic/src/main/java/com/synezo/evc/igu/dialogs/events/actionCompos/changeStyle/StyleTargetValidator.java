package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

/**
 * Controls if the target asociated to the action is valid.
 */
class StyleTargetValidator implements EventModelResolver {
	/**
	 * The style element to which this class is asociated.
	 */
	final StyleElementComposite owner;

	/**
	 * Basic constructor.
	 * 
	 * @param composite the composite in which this resolver will be attached.
	 */
	StyleTargetValidator(StyleElementComposite composite) {
		owner = composite;
	}

	/**
	 * Checks if the target is a valid one. If not, it returns an error message.
	 */
	@Override
	public Pair<Boolean, String> resolve(EventActionData data, AbstractModel targetModel) {
		// A missing target and a target without style support get different messages. The data
		// argument is not used in either check.
		if (targetModel == null) {
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
		}
		if (!(targetModel instanceof GraphicalLook)) {
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.musthavestyle"));
		} else {
			// A valid target returns an empty message, never null, so callers can read the message
			// without a null check.
			return new Pair<Boolean, String>(true, "");
		}
	}
}
