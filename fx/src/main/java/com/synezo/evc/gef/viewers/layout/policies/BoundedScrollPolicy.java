/*
 * Keeps scrolling from pushing the scaled content, padded by the canvas margin, past the canvas
 * edges, unless the requested tool is the pan tool, in which case the deltas pass through
 * unchanged. The clamped deltas go to the inherited zoom-viewport scroll. The canvas covering is
 * switched off while the clamp is computed and switched back on before delegating.
 */
package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;

import javafx.geometry.Bounds;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class BoundedScrollPolicy extends ZoomViewportPolicy {
	
	@Override
	public void scroll(boolean incremental, double hScroll, double vScroll) {
		if(!((LayoutViewer)((IVisualPart<?>)getAdaptable()).getViewer()).getToolManager()
				.getRequestedTool().equals(ToolType.PAN_TOOL))
		{
			CoveringScrollCanvas canvas = ((CoveringScrollCanvas) getHost().getRoot().getViewer().getCanvas());
			canvas.setCoveringVisible(false);
			// The width and height are the content's local size times the content scale plus one
			// margin. The tx and ty values place that padded content's left and top edges in
			// canvas coordinates: scaled minimum, plus scroll offset, plus transform translation,
			// minus margin.
			Bounds b = canvas.getContentGroup().getBoundsInLocal();
			double width = b.getWidth() * canvas.getContentScale() + canvas.getMargin();
			double height = b.getHeight() * canvas.getContentScale() + canvas.getMargin();
			double tx = b.getMinX() * canvas.getContentScale() + canvas.getHorizontalScrollOffset() + canvas.getContentTransform().getTx() - canvas.getMargin();
			double ty = b.getMinY() * canvas.getContentScale() + canvas.getVerticalScrollOffset() + canvas.getContentTransform().getTy() - canvas.getMargin();
			// A positive delta raises tx. Horizontal scrolling is dropped when the left edge is
			// already right of 0 and the scroll is positive, or when the right edge is already
			// inside the canvas width and the scroll is negative.
			if((tx > 0 && hScroll > 0) 
				|| (tx + width < canvas.getWidth() && hScroll < 0))
				hScroll = 0;
			else
			{
				double expected = tx + hScroll;
				// An overshooting delta is cut so the edge lands exactly on the canvas border. For
				// example, tx = -30 and hScroll = 50 give expected 20, so hScroll becomes 30 and
				// the left edge stops at 0.
				if((expected > 0 && hScroll > 0) || (expected + width < canvas.getWidth() && hScroll < 0))
					hScroll = -tx + (hScroll > 0 ? 0 : canvas.getWidth() - width);
			}
			// Same rules, vertically.
			if((ty > 0 && vScroll > 0) 
				|| (ty + height < canvas.getHeight() && vScroll < 0))
				vScroll = 0;
			else
			{
				double expected = ty + vScroll;
				if((expected > 0 && vScroll > 0) || (expected + height < canvas.getHeight() && vScroll < 0))
					vScroll = -ty + (vScroll > 0 ? 0 : canvas.getHeight() - height);
			}
			canvas.setCoveringVisible(true);
			super.scroll(incremental, hScroll, vScroll);
		}
		else
			super.scroll(incremental, hScroll, vScroll);
	}

}
