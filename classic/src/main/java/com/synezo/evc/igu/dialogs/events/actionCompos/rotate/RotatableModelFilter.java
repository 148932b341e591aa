/*
 * Decides whether a model may be the target of a rotate action and returns a flag with a localized
 * message. No model yields the no-target message. Otherwise the model must be a GraphicalLook that
 * either has a rotation style or is a TabbedBox.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.rotate;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

class RotatableModelFilter implements EventModelResolver {

	final RotateElementComposite owner;

	RotatableModelFilter(RotateElementComposite owner) {
		this.owner = owner;
	}

	@Override
	public Pair<Boolean, String> resolve(EventActionData data, AbstractModel modelValue) {
		if (modelValue == null) {
			return new Pair<>(false, Messages2.getMessage("EventsDialog.notargetselected")); //$NON-NLS-1$
		}

		// A TabbedBox passes only if it is also a GraphicalLook, since that check comes first.
		if (modelValue instanceof GraphicalLook && ((((GraphicalLook) modelValue).getLookNFeel().getRotationStyle() != null) || modelValue instanceof TabbedBox)) {
			return new Pair<>(true, ""); //$NON-NLS-1$
		} else {
			return new Pair<>(false, Messages2.getMessage("EventsDialog.mustberotable")); //$NON-NLS-1$
		}
	}
}
