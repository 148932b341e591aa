package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Hover feedback appears only with the copy events tool, and only on layout parts whose target
 * holds events (an event source, as LayoutPartUtils.findRootItem tests it).
 */
public class ItemFeedbackBehavior extends ObjectHoverBehavior {

	@Override
	protected boolean isHoverEnabled(ToolType type) {
		return (type.equals(ToolType.COPY_EVENTS_TOOL));
	}
	
	@Override
	protected void addFeedback(IVisualPart<? extends Node> part) {
		if(part instanceof LayoutPart &&
				((LayoutPart<?>)part).getTargetTransform().getEvents() != null) {
			super.addFeedback(part);
		}
	}
}
