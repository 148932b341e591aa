package com.synezo.util.datamanage;

import com.synezo.evc.model.Position;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Position and container helpers for elements copied onto a canvas.
 */
public class CanvasCopier {

	/**
	 * Rounds the position in place to whole units, as pasted positions are kept.
	 */
	public static void normalizePosition(Position position, ModelElement parent) {
		position.x = Math.round(position.x);
		position.y = Math.round(position.y);
	}

	/**
	 * The outermost group holding the element through nested groups; the element itself when it
	 * does not stand in a group.
	 */
	public static ModelElement getRootElement(ModelElement element) {
		ModelElement root = element;
		while (root instanceof ActionComponent && ((ActionComponent) root).getActionType() instanceof GroupContainer) {
			root = ((ActionComponent) root).getActionType();
		}
		return root;
	}
}
