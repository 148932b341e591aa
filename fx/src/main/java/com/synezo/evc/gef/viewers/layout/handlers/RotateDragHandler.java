/*
 * Rotates the selected parts while a rotation handle is dragged. startDrag pairs each selected
 * part that has a RotatePolicy with that policy, deactivates the policies and fixes the pivot at
 * the center of the parts' union bounds. drag turns the mouse delta into an angle, previews it
 * through the policies and updates the cursor and feedback. endDrag or abortDrag reactivates the
 * policies, and clearState empties the session fields.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.behavior.RotationBehavior;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.policies.RotatePolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.RotateHandlePart;
import com.synezo.evc.operations.Operation;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Pair;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class RotateDragHandler extends AbstractHandler implements IOnDragHandler, IOnClickHandler {

	/** List of parts being dragged and the policies used to rotate them */
	private List<Pair<IContentPart<? extends Node>, RotatePolicy>> rotatePairs;

	/** Need to rotate around the main bounding box */
	protected Provider<? extends IGeometry> geometrySupplier;

	/**
	 * When true, drag and abortDrag return at once.
	 */
	private boolean disabled = false;

	/** Pivot point of the rotation in feedback layer coordinates */
	private Point pivot;

	/** Center of the host visual in feedback layer coordinates */
	private Point sceneCenter;

	/** A rotation is taking place */
	private boolean rotating;

	/** Cached diagram model adapter */
	private DiagramModel diagramModel;

	@Override
	public void abortDrag() {
		if (disabled) {
			return;
		}

		// Reactivates each policy deactivated in startDrag and refreshes its part's visual. No
		// operation is executed, so the previewed rotation is not committed.
		for (Pair<IContentPart<? extends Node>, RotatePolicy> pair : rotatePairs) {
			RotatePolicy policy = pair.getValue();
			policy.activate();
			pair.getKey().refreshVisual();
		}

		// Reset feedback
		RotationBehavior behavior = getHost().getRoot().getAdapter(RotationBehavior.class);
		if (behavior != null) {
			behavior.resetFeedback();
		}

		clearState();
	}

	/**
	 * @return the angle between the vector from {@link #pivot} to {@link #sceneCenter} and the same vector moved by {@code delta}
	 */
	private double computeAngle(Dimension delta) {
		// Both vectors start at the pivot. The second ends where the host center would be after
		// moving by delta, so the drag is read as a sweep around the pivot.
		Point vector = new Point(sceneCenter.x - pivot.x, sceneCenter.y - pivot.y);
		Point actual = new Point(sceneCenter.x + delta.width - pivot.x, sceneCenter.y + delta.height - pivot.y);
		return GeometryUtils.getSignedAngle(vector, actual);
	}

	@Override
	public void drag(MouseEvent event, Dimension delta) {
		if (disabled || event == null || rotatePairs == null || delta == null || getHost() == null) {
			return;
		} else if (!rotating && Math.abs(delta.width) <= 3 && Math.abs(delta.height) <= 3) {
			return;
		}
		rotating = true;

		double angle = computeAngle(delta);

		// A group snaps here to multiples of 45 within ConnectorAngles.DEFAULT_TOLERANCE. A single
		// part snaps through its own policy instead, as configured in startDrag.
		if (rotatePairs.size() > 1) {
			angle = ConnectorAngles.snap(angle);
		}

		for (Pair<IContentPart<? extends Node>, RotatePolicy> pair : rotatePairs) {
			double snappedAngle = pair.getValue().rotateBy(angle);

			// with a single selection, use the angle as snapped by its policy
			if (rotatePairs.size() == 1) {
				// With one pair, the feedback shows the angle the policy actually applied.
				angle = snappedAngle;
			}
		}

		// Update cursor
		Point sceneMouse = new Point(event.getSceneX(), event.getSceneY());
		Point localMouse = ((NodeUtils.sceneToLocal(((LayoutRoot) getHost().getRoot()).getFeedbackLayer(), sceneMouse)));
		// The cursor angle is measured from straight up, which is (0, -1) because y grows
		// downward, to the pivot-to-mouse vector.
		Point vector = new Point(0f, -1.0f);
		Point mouseVector = localMouse.getTranslated(-pivot.x, -pivot.y);
		double angleBetween = GeometryUtils.getSignedAngle(vector, mouseVector);
		if (angleBetween < 0) {
			// Maps negative angles into 0 to 360 for getCursorForAngle; for example, -90 becomes
			// 270.
			angleBetween = 360 + angleBetween;
		}
		getHost().getRoot().getViewer().getCanvas().setCursor(RotateHandlePart.getCursorForAngle(angleBetween));

		// Draw feedback
		RotationBehavior behavior = getHost().getRoot().getAdapter(RotationBehavior.class);
		if (behavior != null) {
			behavior.setRotation(angle, localMouse);
		}

		DiagramModel model = getDiagramModel();
		if (model != null) {
			model.refresh();
		}
	}

	@Override
	public void endDrag(MouseEvent event, Dimension delta) {
		if (rotating) {
			rotating = false;
			double angle = computeAngle(delta);

			if (rotatePairs.size() > 1) {
				angle = ConnectorAngles.snap(angle);
			}

			List<Operation> ops = new ArrayList<>();

			for (Pair<IContentPart<? extends Node>, RotatePolicy> pair : rotatePairs) {
				// rotateBy runs before createHandler so each operation is built from the final
				// angle.
				pair.getValue().rotateBy(angle);

				Operation op = pair.getValue().createHandler();
				if (op != null) {
					ops.add(op);
				}
				pair.getValue().activate();
			}

			// Reset feedback
			RotationBehavior behavior = getHost().getRoot().getAdapter(RotationBehavior.class);

			if (!ops.isEmpty()) {
				// All parts' operations are passed to a single execute call.
				GefContext.getOperations().execute(ops);
			}

			if (behavior != null) {
				behavior.resetFeedback();
			}
		} else {
			// A press that never passed the movement threshold only reactivates the policies.
			for (Pair<IContentPart<? extends Node>, RotatePolicy> pair : rotatePairs) {
				pair.getValue().activate();
			}
		}

		clearState();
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
	public void startDrag(MouseEvent event) {
		final List<IContentPart<? extends Node>> selected = getSelectedParts();

		rotatePairs = new ArrayList<Pair<IContentPart<? extends Node>, RotatePolicy>>();
		rotating = false;

		List<LayoutPart> containers = new ArrayList<LayoutPart>();

		for (IContentPart<? extends Node> part : selected) {
			RotatePolicy policy = part.getAdapter(RotatePolicy.class);

			if (policy != null) {
				rotatePairs.add(new Pair<>(part, policy));
				policy.deactivate();
				// Every part with a RotatePolicy must be a LayoutPart, or this cast throws
				// ClassCastException.
				containers.add((LayoutPart) part);
			}
		}

		geometrySupplier = () -> GeometryUtils.getUnionBounds(containers);

		IGeometry geo = geometrySupplier.get();
		pivot = ((NodeUtils.sceneToLocal(((LayoutRoot) getHost().getRoot()).getFeedbackLayer(), geo)).getBounds().getCenter());

		Bounds hostBounds = (getHost().getVisual()).getLayoutBounds();
		Node hostVisual = getHost().getVisual();
		// The host's layout-bounds center is mapped from local to scene to feedback layer, so
		// computeAngle compares points in one space.
		Point sceneCenterConst = new Point(hostBounds.getCenterX(), hostBounds.getCenterY());
		Point sceneCenterVect = NodeUtils.localToScene(hostVisual, sceneCenterConst);
		sceneCenter = NodeUtils.sceneToLocal(((LayoutRoot) getHost().getRoot()).getFeedbackLayer(), sceneCenterVect);

		for (Pair<IContentPart<? extends Node>, RotatePolicy> pair : rotatePairs) {
			// A lone part gets its own pivot handling and angle snapping. Several parts are
			// centered on the shared pivot and left unsnapped by their policies, because drag
			// snaps the angle for them.
			pair.getValue().updatePivot(rotatePairs.size() == 1, pivot);
			pair.getValue().setCentered(rotatePairs.size() > 1);
			pair.getValue().setSnapToAngle(rotatePairs.size() == 1);
		}

		// Set Feedback
		RotationBehavior behavior = getHost().getRoot().getAdapter(RotationBehavior.class);
		if (behavior != null) {
			behavior.setTargets(selected);
		}
	}

	protected List<IContentPart<? extends Node>> getSelectedParts() {
		final SelectionModel selectionModel = getHost().getRoot().getViewer().getAdapter(SelectionModel.class);
		return new ArrayList<>(selectionModel.getSelectionUnmodifiable());
	}

	private void clearState() {
		pivot = null;
		sceneCenter = null;
		geometrySupplier = null;
		rotatePairs = null;
		diagramModel = null;
	}

	@Override
	public void click(MouseEvent event) {
		// Nothing to do
	}

	/**
	 * Looked up lazily and kept until clearState. Stays null while the host has no root or viewer.
	 */
	private DiagramModel getDiagramModel() {
		if (diagramModel == null //
				&& getHost() != null//
				&& getHost().getRoot() != null//
				&& getHost().getRoot().getViewer() != null//
		) {
			diagramModel = getHost().getRoot().getViewer().getAdapter(DiagramModel.class);
		}
		return diagramModel;
	}

}
