/*
 * Turns a marquee drag on the layout canvas into either a new group or a new slice. When the drag
 * finishes, applySelection receives the enclosed elements and the marquee in scene coordinates. If
 * any elements are enclosed, it creates a group over them, placed and sized to the marquee in the
 * canvas inner pane's space. If none are, it adds a Slice with those bounds to the canvas layout
 * model. While dragging, startDrag, applyDrag and endDrag drive the slice feedback rectangle in
 * that order, and holding Shift constrains the drag to an axis.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.MarqueeSelectHandler;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.behavior.AnchoredFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.FeedbackSuspendBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.OutlineFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.SliceFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.widgets.group.CreateGroupOperation;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Arrays;
import java.util.List;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ContentDragHandler extends MarqueeSelectHandler {
	
	@Override
	protected void applySelection(List<ModelElement> selectionRect, Rectangle viewportRect, MouseEvent e) {
		// The tool state returns to its default before either branch runs, whether or not an
		// operation follows.
		ToolStateModel model = getHost().getViewer().getAdapter(ToolStateModel.class);
		if(model != null) {
			model.resetToDefault();
		}
		
		if(!selectionRect.isEmpty()) {
			// The first enclosed node seeds the CreateGroupOperation, and SELECTED carries the whole list.
			CreateGroupOperation command = new CreateGroupOperation(selectionRect.get(0));
			command.getSettings().put(ParameterKeyType.SELECTED.name(), selectionRect);

			CanvasModel canvModel = getHost().getViewer().getAdapter(CanvasModel.class);
			if(canvModel != null) {
				// This requires the canvas element to map to a ContainerPart in the viewer's
				// content part map, because the cast and the inner pane lookup below depend on it.
				ContainerPart part = (ContainerPart) getHost().getViewer().getContentPartMap().get(canvModel.getCanvas());
				// The marquee is converted from scene space into the inner pane's local space, so
				// the group's position and size are relative to the canvas content and not to the
				// window.
				Rectangle rect = NodeUtils.sceneToLocal(part.getPaneHolder().getInnerPane(), viewportRect).getBounds();
				// Only the top-left corner becomes the group position; width and height go
				// separately under SIZE.
				command.getSettings().put(ParameterKeyType.POSITION.name(), GeometryUtils.toModelPoint(rect.getTopLeft()));
				command.getSettings().put(ParameterKeyType.SIZE.name(), new Size(rect.getWidth(), rect.getHeight()));
			}
			GefContext.getOperations().execute(command);
		} else {
			CanvasModel canvModel = getHost().getViewer().getAdapter(CanvasModel.class);
			if(canvModel != null) {
				// A host that is itself a content part is used directly; otherwise the canvas
				// element's part is taken from the content part map.
				IContentPart canvasPart = null;
				if(!(getHost() instanceof IContentPart)) {
					canvasPart = (IContentPart) getHost().getViewer().getContentPartMap().get(canvModel.getCanvas());
				} else {
					canvasPart = (IContentPart) getHost();
				}
				
				// If the chosen part is not a ContainerPart, including when it is null, the empty
				// marquee creates nothing.
				if(canvasPart instanceof ContainerPart) {
					Rectangle r = NodeUtils.sceneToLocal(((ContainerPart)canvasPart).getPaneHolder().getInnerPane(), viewportRect).getBounds();
					Slice slice = new Slice(LayoutPartUtils.getLayoutModel((ContainerPart)canvasPart));
					slice.setPosition(r.getX(), r.getY());
					slice.setSize(r.getWidth(), r.getHeight());


					ChangeWidgetParent createAction = new ChangeWidgetParent(LayoutPartUtils.getLayoutModel((ContainerPart)canvasPart), slice);
					GefContext.getOperations().execute(createAction);
				
				}
			}
		}
	}
	
	@Override
	public void endDrag(MouseEvent event, Dimension delta) {
		// The base class ends its drag first; the slice feedback is hidden only afterwards.
		super.endDrag(event, delta);
		SliceFeedbackBehavior behavior = findFeedbackBehavior();
		if(behavior != null) {
			behavior.hide();
		}
	}

	@Override
	protected AnchoredFeedbackBehavior getDragBehavior() {
		// Without a root there is no adapter to ask, so null is returned; with a root, the outline
		// feedback adapter must be an AnchoredFeedbackBehavior for the cast to hold.
		if(getHost().getRoot() != null) {
			return (AnchoredFeedbackBehavior) getHost().getRoot().getAdapter(OutlineFeedbackBehavior.class);
		}
		return null;
	}

	protected SliceFeedbackBehavior findFeedbackBehavior() {
		if(getHost().getRoot() != null) {
			// The slice feedback is registered under the slice tool's name as its role, so it is
			// looked up with an AdapterKey rather than by type alone.
			return getHost().getRoot().getAdapter(AdapterKey.get(SliceFeedbackBehavior.class, ToolType.SLICE_TOOL.getName()));
		}
		return null;
	}

	@Override
	protected boolean acceptsDrag(MouseEvent event) {
		// Every mouse event starts a drag for this handler.
		return true;
	}
	
	@Override
	public void startDrag(MouseEvent event) {
		super.startDrag(event);
		
		SliceFeedbackBehavior behavior = findFeedbackBehavior();
		if(behavior != null) {
			// The feedback behavior is given this host's root as its only root for the new drag.
			behavior.setRoots(Arrays.asList(getHost().getRoot()));
		}

		FeedbackSuspendBehavior feedbackSuspendBehavior = ((IVisualPart) getAdaptable()).getRoot().getAdapter(FeedbackSuspendBehavior.class);
		if (feedbackSuspendBehavior != null) {
			// Feedback is unsuspended at the start of each drag so the slice preview in applyDrag
			// can appear.
			feedbackSuspendBehavior.setSuspended(false);
		}
		
		
	}

	@Override
	protected void applyDrag(Dimension delta) {
		super.applyDrag(delta);
		SliceFeedbackBehavior behavior = findFeedbackBehavior();
		if(behavior != null) {
			// The rectangle spans from lastPoint to lastPoint moved by delta; for example,
			// lastPoint (100,50) and delta (-30,20) give corners (100,50) and (70,70).
			Rectangle r = new Rectangle(lastPoint, lastPoint.getTranslated(delta.width, delta.height));
			// The scene rectangle is mapped into the feedback layer's local space, which requires
			// the root to be a LayoutRoot.
			behavior.setBounds(NodeUtils.sceneToLocal(((LayoutRoot)getHost().getRoot()).getFeedbackLayer(), r).getBounds());
			behavior.show();

		}
	}
	
	@Override
	protected boolean isAxisConstrained(MouseEvent e) {
		// Shift held during the drag constrains movement to one axis.
		return e.isShiftDown();
	}
}
