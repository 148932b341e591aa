package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

/**
 * Resize element action element validator. Filters elements that are able to be resized.
 *
 * 
 */
class ResizeValidator implements EventModelResolver {
	/**
	 * Parent container for this action.
	 */
	final ResizeAction action;

	/**
	 * Creates a new action validator.
	 * @param resizeAction Parent container.
	 */
	ResizeValidator(ResizeAction resizeAction) {
		action = resizeAction;
	}

	/**
	 * Resolve validity of a given element for the resize action.
	 * @param eventActionData Current event action data being edited.
	 * @param element Selected model element.
	 * @return Resolution result.
	 */
	@Override
	public Pair<Boolean, String> resolve(EventActionData eventActionData, AbstractModel element) {
		
		// Null is checked first, so a missing target gets its own message instead of the
		// not-resizable one.
		if (element == null)
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
		
		// Accepts the element only when it is none of the canvas, tab, menu item, node tree, group
		// or custom component types, and neither a checkbox nor a radio button. Short-circuiting
		// means getModelComponentType is called only after every instanceof test passes.
		if ((element!=null) && !(element instanceof AbstractCanvas) && !(element instanceof TabbedBox) && !(element instanceof MenuItem) && !(element instanceof NodeTree) && !(element instanceof GroupContainer) && !(element instanceof CustomComponentItem) && element.getModelComponentType()!=IModelComponent.ModelComponentType.CHECKBOX && element.getModelComponentType()!=IModelComponent.ModelComponentType.RADIOBUTTON)
			return new Pair<Boolean, String>(true, "");
		
		// Every excluded type ends here with the not-resizable message.
		return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.mustberesizable"));
	}
}
