package com.synezo.evc.gef.handlers.interfaces;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.siteXmlDef.model.ModelElement;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface ContentPolicy {
	
	/**
	 * Refuses only complete content outside preview mode. Preview means a LayoutViewer whose
	 * selected tool is ONLY_SELECTION_TOOL, so other viewers never count as preview.
	 */
	default boolean isSelectable(ModelElement content, IViewer viewer) {
		boolean prototypeComplete = isComplete(content);
		boolean isPreviewMode = viewer instanceof LayoutViewer
				&& ((LayoutViewer) viewer).getToolModel().getEffectiveTool().equals(ToolType.ONLY_SELECTION_TOOL);
		
		if(!isPreviewMode && prototypeComplete) 
			return false;

		return true;
	}
	
	/**
	 * Same rule as canApply, except that simple=true always allows.
	 */
	default boolean canApplyWithFlag(ModelElement content, IViewer viewer, boolean simple) {
		boolean prototypeComplete = isComplete(content);

		boolean isPreviewMode = viewer instanceof LayoutViewer
				&& ((LayoutViewer) viewer).getToolModel().getEffectiveTool().equals(ToolType.ONLY_SELECTION_TOOL);
	
		if(!isPreviewMode && prototypeComplete && !simple) 
			return false;

		return true;
	}

	/**
	 * Complete means the frame is visible and enabled and, when events exist, they have both
	 * handlers and actions. With a null content, spec or frame the result is false whatever the
	 * events are.
	 */
	default boolean isComplete(ModelElement content) {
		boolean prototypeComplete = false;

		if (content != null && content.getSpec() != null && content.getSpec().getFrame() != null) {
			prototypeComplete = (content.getSpec().getFrame().isVisible()
					&& content.getSpec().getFrame().isEnabled());
		}
		
		if (content != null && content.getSpec() != null && content.getSpec().getEvents() != null) {
			prototypeComplete = prototypeComplete 
					&& (content.getSpec().getEvents().hasHandlers()
					&& content.getSpec().getEvents().hasActions());
		}
		
		return prototypeComplete;
	}

	
	/**
	 * Always returns true, whatever the part.
	 */
	default boolean refreshPart(final IContentPart<?> part) {
		boolean refresh = true;
		
		if(part instanceof LayoutPart) {
			((LayoutPart)part).isVisibleInHierarchy();
		}
		
		return refresh;
	}

}
