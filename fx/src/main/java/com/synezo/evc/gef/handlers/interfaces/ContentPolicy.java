/*
 * Default rules that decide whether a model element may be selected or acted on in a viewer. Both
 * checks use the same test: an element that isComplete accepts is blocked, unless the viewer is a
 * LayoutViewer whose effective tool is ONLY_SELECTION_TOOL (preview mode). canApplyWithFlag adds a
 * simple flag that lifts the block. refreshPart returns true for every part.
 */
package com.synezo.evc.gef.handlers.interfaces;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface ContentPolicy {
	
	default boolean isSelectable(ModelElement content, IViewer viewer) {
		boolean prototypeComplete = isComplete(content);
		// Any viewer that is not a LayoutViewer counts as not being in preview mode.
		boolean isPreviewMode = viewer instanceof LayoutViewer
				&& ((LayoutViewer) viewer).getToolModel().getEffectiveTool().equals(ToolType.ONLY_SELECTION_TOOL);
		
		// Example: a complete element in a LayoutViewer using any other tool gives false, while an
		// incomplete element, or any element in preview mode, gives true.
		if(!isPreviewMode && prototypeComplete) 
			return false;

		return true;
	}
	
	default boolean canApplyWithFlag(ModelElement content, IViewer viewer, boolean simple) {
		boolean prototypeComplete = isComplete(content);

		boolean isPreviewMode = viewer instanceof LayoutViewer
				&& ((LayoutViewer) viewer).getToolModel().getEffectiveTool().equals(ToolType.ONLY_SELECTION_TOOL);
	
		// With simple true the result is always true, so a complete element outside preview mode
		// still passes.
		if(!isPreviewMode && prototypeComplete && !simple) 
			return false;

		return true;
	}

	/**
	 * Complete means the element, once its events are enabled, is visible and enabled and its
	 * events hold both events and transitions. With a null content or no events (the element's
	 * events are not enabled) the result is false.
	 */
	default boolean isComplete(ModelElement content) {
		boolean prototypeComplete = false;
		EventContainer events = content != null ? content.getEvents() : null;

		if (events != null) {
			// Elements that are not CanvasComponentModel skip the visibility test and only need to
			// be enabled.
			prototypeComplete = ((!(content instanceof CanvasComponentModel) || ((CanvasComponentModel) content).isVisible())
					&& content.isEnabled());
			prototypeComplete = prototypeComplete 
					&& (events.hasEvents()
					&& events.hasTransitions());
		}
		
		return prototypeComplete;
	}

	
	default boolean refreshPart(final IContentPart<?> part) {
		boolean refresh = true;
		
		if(part instanceof LayoutPart) {
			((LayoutPart)part).isVisibleInHierarchy();
		}
		
		return refresh;
	}

}
