/*
 * Tracks the pointer during a creation and feeds it to the viewer's CreationModel: the scene
 * position becomes the start point, Alt sets locked and Shift sets armed. The host is resolved to
 * a layout container. That container's LayoutCreationPolicy receives the placement and, for
 * non-free layouts, supplies the insert index. Hovering over the covering scroll canvas hides the
 * creation feedback.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.handlers.interfaces.Activatable;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.behavior.CreationModelFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.policies.LayoutCreationPolicy;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class CreationMoveHandler
		extends AbstractHandler implements MouseEventHandler, Activatable {
	
	private CreationModel.CreationModelType creationType;
	/**
	 * Set on the first move that finds a policy, when the policy is deactivated and given the
	 * source item; it is not cleared in this class, so later moves only update the placement.
	 */
	private boolean started;
	
	protected CreationModel getCreationModel() {
		return getHostPart().getViewer().getAdapter(CreationModel.class);
	}
	
	@Override
	public void handleMouseEvent(MouseEvent event) {
		if (getHostPart() == null) {
			return;
		}
		CreationModel cModel = getCreationModel();
		if (cModel != null) {
			if (creationType == null || !creationType.equals(cModel.getType())) {
				creationType = cModel.getType();
			}
			if (cModel.getType() != null) {
				@SuppressWarnings("unused")
				boolean adjust = cModel.getType().isResizable();
			}
			Point position = new Point(event.getSceneX(), event.getSceneY());			
			cModel.setStartPoint(position);
			cModel.setLocked(event.isAltDown());
			cModel.setArmed(event.isShiftDown());

			DualPartModel dualPartModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(DualPartModel.class);
			KeyModifierModel keyModifierModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(KeyModifierModel.class);
			if (dualPartModel != null && keyModifierModel != null) {
				boolean isInsert = keyModifierModel.getModifier().equals(KeyModifierModel.KeyModifierType.INSERT);
				// The host becomes the secondary part unless it is a canvas or the insert modifier
				// is active, in which case the secondary part is cleared.
				dualPartModel.setSecondaryPart((getHostPart() instanceof CanvasPart || isInsert) ? null : getHostPart());
				
			}
			LayoutCreationPolicy policy = getHostPart().getAdapter(LayoutCreationPolicy.class);
			if (policy != null) {
				if (!started) {
					policy.deactivate();
					policy.setItem((ActionComponent) cModel.getSourceModel());
					started = true;
				}
				
				policy.setPlacement(new Point(position.x, position.y), null, null);
				// For a styled layout other than FREE the policy's insert index is used, so an
				// insert index of 2 gives index 2 and a null index gives -1; free or unstyled
				// layouts always get -1.
				if (((LayoutPart)getHostPart()).getTargetTransform().getLookAndFeel().getLayoutStyle() != null 
						&& !((LayoutPart)getHostPart()).getTargetTransform().getLookAndFeel().getLayoutStyle().getLayoutType().equals(LayoutStyle.LayoutType.FREE) ) {
					if (policy.getInsertIndex() != null) {
						cModel.setIndex(policy.getInsertIndex());
					} else {
						cModel.setIndex(-1);
					}
				} else {
					cModel.setIndex(-1);
				}
			}
		}
	}
	
	@Override
	public void handleMouseHover(MouseEvent event) {
		// Only a target that is the covering scroll canvas hides the feedback, and only while the
		// feedback behavior is active.
		if ((Object) event.getTarget() instanceof CoveringScrollCanvas) {
			CreationModelFeedbackBehavior behavior = getHostPart().getRoot().getAdapter(CreationModelFeedbackBehavior.class);
			if (behavior != null && behavior.isActive()) {
				behavior.hideFeedbackParts();
			}
		}
	}
	
	public ContainerPart<?> getHostPart() {
		IVisualPart<?> adaptable = super.getHost();
		// A container host is used as it is, a LayoutRoot is resolved to its nested container, and
		// any other host yields null, which makes handleMouseEvent return early and isActive2
		// return false.
		if (adaptable instanceof ContainerPart) {
			return (ContainerPart<?>) adaptable;
		}
		if (adaptable instanceof LayoutRoot) {
			return LayoutPartUtils.findNestedContainer(adaptable);
		}
		return null;
	}
	
	@Override
	public boolean isActive2() {
		if (
				getHostPart() != null 
				&& !((LayoutPart)getHostPart()).getTargetTransform().isLocked()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public IVisualPart getHost() {
		return getHostPart();
	}
}
