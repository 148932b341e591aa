/*
 * Moves a gradient stop by dragging its handle and commits the result as background-gradient
 * operations. startDrag accepts only a primary-button drag while the viewer's GradientModel is
 * active. It then takes the GradientStopDragPolicy from the model's active handler, gives it this
 * handle's stop index and the model, and deactivates it. drag moves the stop live once the offset
 * passes a threshold. endDrag applies the final offset, sends one command for the active part and
 * one for each other selected styled part that has an enabled, visible fill, and selects the moved
 * stop. resetDrag reactivates the policy and clears every field for the next drag.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.policies.gradients.GradientStopDragPolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.GradientStopHandlePart;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.operations.gui.BackgroundGradient;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyEvent;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class GradientDragHandler extends AbstractHandler implements IOnDragHandler {

	/**
	 * Set in startDrag; while true, drag, endDrag and abortDrag do nothing until resetDrag clears
	 * it.
	 */
	private boolean dragRejected = false;

	/**
	 * Becomes true only after the offset first exceeds the threshold in drag; endDrag commits a
	 * change only when it is set.
	 */
	private boolean dragged;

	/**
	 * Holds the GradientModel looked up lazily; resetDrag clears it, so each drag looks it up
	 * again.
	 */
	private GradientModel selectionModel;

	/**
	 * Holds the policy for the drag in progress, and is null between drags.
	 */
	GradientStopDragPolicy gradientPolicy;

	@Override
	public void abortDrag() {
		// There is nothing to restore if the drag was rejected.
		if (dragRejected) {
			return;
		}

		if (gradientPolicy != null) {
			gradientPolicy.activate();
		}

		// resetDrag reactivates the policy deactivated in startDrag and clears the drag state.
		resetDrag();
	}

	@Override
	public void drag(MouseEvent event, Dimension delta) {
		if (dragRejected || gradientPolicy == null || getHost() == null) {
			return;
		}

		// The offset must exceed 3 pixels on either axis, so delta (2,4) moves the stop and (3,3)
		// does not. Once dragged is set, later offsets inside the threshold are not applied until
		// endDrag.
		if (Math.abs(delta.width) > 3 || Math.abs(delta.height) > 3) {
			dragged = true;

			Point point = new org.eclipse.gef.geometry.planar.Point(delta.width, delta.height);
			gradientPolicy.moveStop(point);
		}
	}

	@Override
	public void endDrag(MouseEvent event, Dimension delta) {
		if (dragRejected || gradientPolicy == null || getHost() == null) {
			return;
		}

		if (dragged) {
			dragged = false;

			Point delta2 = new Point(delta.width, delta.height);
			// The final offset is applied once more so the committed stop sits at the release
			// point even if the last drag event was inside the threshold.
			gradientPolicy.moveStop(delta2);

			// If the policy yields no command, or the viewer is gone, nothing is executed, but
			// resetDrag still runs.
			BackgroundGradient command = gradientPolicy.createHandler();
			if (command != null && getHost().getViewer() != null) {
				DiagramModel model = getHost().getViewer().getAdapter(DiagramModel.class);

				// The active part's command comes first; per-element variants for the rest of the
				// selection follow.
				List actions = new ArrayList<>();
				actions.add(command);

				if (model != null) {
					for (IContentPart selection : model.getSelectionUnmodifiable()) {

						// The active part is skipped because the first command already covers it.
						if (!selection.equals(getSelectionModel().getActiveHandler())
								&& selection instanceof StyledVisualPart) {
							if (((LayoutPart) selection).getTargetTransform() != null) {
								ElementLookAndFeel styleSet = ((LayoutPart) selection).getTargetTransform().getStyle();
								// Selected elements with no fill, or a disabled or hidden fill,
								// get no gradient command.
								if (styleSet.getFill() == null || !styleSet.getFill().isEnabled()
										|| !styleSet.getFill().isVisible()) {
									continue;
								}

								actions.add(
										command.forElement(((LayoutPart) selection).getTargetTransform()));
							}
						}
					}
				}

				// All commands go to the operations service in a single execute call.
				GefContext.getOperations().execute(actions);

				if (gradientPolicy.isDraggableStop()) {
					// After the change, the stop index the policy reports as changed becomes the
					// selected step, but only for a draggable stop.
					getSelectionModel().setStepIndex(gradientPolicy.findChangedStopIndex());
				}
			}
		}

		// Runs whether or not the stop moved, so the policy is always reactivated when a drag
		// ends.
		resetDrag();

	}

	@Override
	public void hideIndicationCursor() {
	}

	@Override
	public boolean showIndicationCursor(KeyEvent arg0) {
		return false;
	}

	@Override
	public boolean showIndicationCursor(MouseEvent arg0) {
		return false;
	}

	@Override
	public void startDrag(MouseEvent event) {
		// A drag is rejected unless the primary button is down and the viewer has an active
		// GradientModel.
		dragRejected = !isDragAllowed(event);
		if (dragRejected) {
			return;
		}

		gradientPolicy = getSelectionModel().getActiveHandler().getAdapter(GradientStopDragPolicy.class);
		if (gradientPolicy != null) {
			gradientPolicy.setIndex(getVisualPart().getStopIndex());
			gradientPolicy.setModel(getSelectionModel());
			// The policy stays deactivated for the whole drag and is reactivated only through
			// resetDrag.
			gradientPolicy.deactivate();
		}
	}

	/**
	 * Clear all data related to drag operation.
	 */
	public void resetDrag() {
		if (gradientPolicy != null) {
			gradientPolicy.activate();
		}

		gradientPolicy = null;
		dragged = false;
		dragRejected = false;
		selectionModel = null;
	}

	/**
	 * Return the visual part that owns this handler.
	 */
	public GradientStopHandlePart getVisualPart() {
		// The handler must be attached to a GradientStopHandlePart; any other adaptable makes this
		// cast fail.
		return (GradientStopHandlePart) super.getAdaptable();
	}

	protected boolean isDragAllowed(MouseEvent event) {
		return event.isPrimaryButtonDown() && getSelectionModel() != null && getSelectionModel().isActive();
	}

	private GradientModel getSelectionModel() {
		if (selectionModel == null) {
			selectionModel = getVisualPart().getViewer().getAdapter(GradientModel.class);
		}
		return selectionModel;
	}

	@Override
	public IVisualPart<? extends Node> getAdaptable() {
		// Returns the same part as getVisualPart, widened to the interface type.
		return getVisualPart();
	}

}
