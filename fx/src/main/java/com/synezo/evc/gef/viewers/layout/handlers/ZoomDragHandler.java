/*
 * Pans the viewport while dragging with the pan tool. startDrag toggles the pan tool on, then
 * fetches and initializes the root part's ZoomViewportPolicy. drag scrolls by the change in delta
 * since the previous event. endDrag and abortDrag toggle the tool off, commit the policy and drop
 * it.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.policies.ZoomViewportPolicy;

import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;

/**
 *         Drag child handler to Pan the Canvas.
 */
public class ZoomDragHandler extends AbstractHandler implements IOnDragHandler {

	private ZoomViewportPolicy policy;

	private double lastX;
	private double lastY;

	@Override
	public void abortDrag() {
		updatePanState(false);
		if (policy != null) {
			policy.commit();
			policy = null;
		}
	}

	@Override
	public void drag(MouseEvent e, Dimension delta) {
		if (policy != null) {
			double currentX = delta.width;
			double currentY = delta.height;

			// delta is cumulative from the press, so subtracting the last value gives the
			// per-event step. For example, deltas of 5 then 12 scroll by 5 then 7.
			policy.scroll(true, currentX - lastX, currentY - lastY);

			lastX = currentX;
			lastY = currentY;
		}
	}

	private void updatePanState(boolean mousePressed) {
		ToolType tool = ((LayoutViewer) (getAdaptable().getViewer())).getToolState().getEffectiveTool();

		// Toggles only when the pan tool's toggled state differs from mousePressed, so repeated
		// calls leave it unchanged.
		if (tool.equals(ToolType.PAN_TOOL) && ((mousePressed && !tool.isToggled()) || (!mousePressed && tool.isToggled()))) {
			tool.toggle();
		}

		getHost().getViewer().getCanvas().setCursor(tool.getCursor());
	}

	@Override
	public boolean showIndicationCursor(KeyEvent event) {
		return false;
	}

	@Override
	public boolean showIndicationCursor(MouseEvent event) {
		return false;
	}

	@Override
	public void hideIndicationCursor() {
		// Nothing to do
	}

	@Override
	public void endDrag(MouseEvent event, Dimension delta) {
		updatePanState(false);
		if (policy != null) {
			policy.commit();
			policy = null;
		}

		if (getHost() != null && getHost().getViewer() != null) {
			DiagramModel diagramModel = getHost().getViewer().getAdapter(DiagramModel.class);
			if (diagramModel != null) {
				diagramModel.refresh();
			}
		}
	}

	@Override
	public void startDrag(MouseEvent event) {
		updatePanState(true);
		policy = getAdaptable().getViewer().getRootPart().getAdapter(ZoomViewportPolicy.class);

		try {
			policy.init();
		} catch (IllegalStateException e) {
			// On IllegalStateException, the policy is committed and init is retried once; a second
			// failure propagates.
			policy.commit();
			policy.init();
		}

		// Reset so that the first drag event scrolls by its full delta.
		lastX = 0;
		lastY = 0;
	}
}
