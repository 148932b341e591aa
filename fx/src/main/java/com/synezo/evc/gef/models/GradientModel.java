package com.synezo.evc.gef.models;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.policies.gradients.GradientStopDragPolicy;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GradientLineFeedback;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.operations.gui.BackgroundGradient;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.paint.Paint;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Central model used to store the gradient editing state and apply gradient changes.
 *
 */
public class GradientModel {

	/**
	 * Identifier string for gradient handler nodes.
	 */
	public static final String GRADIENT_HANDLER_ID = "gradient_handler_node";
	/**
	 * Editable gradient handles.
	 */
	private List<LayoutPart<?>> handles;
	/**
	 * The handler whose gradient is being edited.
	 */
	private SimpleObjectProperty<LayoutPart<?>> activeHandler;
	/**
	 * Starts null until start, startWithPaint or setGradient sets it.
	 */
	private SimpleObjectProperty<Gradient> gradient = new SimpleObjectProperty<>();
	private SimpleBooleanProperty active = new SimpleBooleanProperty(false);

	/**
	 * Tool drag pointer location.
	 */
	private SimpleObjectProperty<Point> pointer;

	/**
	 * Gradient step index indicator (dragged stop).
	 */
	private SimpleObjectProperty<Integer> stepIndex;

	/**
	 * Initializer (sets the active handler + pointer to null)
	 */
	public GradientModel() {
		// The step index starts at 0, the first stop.
		activeHandler = new SimpleObjectProperty<>();
		pointer = new SimpleObjectProperty<>();
		stepIndex = new SimpleObjectProperty<>(0);
		handles = new ArrayList<>();
	}

	/**
	 * Retrieves the {@link #gradient} being dragged.
	 * 
	 * @return Gradient
	 */
	public Gradient getGradient() {
		return this.gradient.get();
	}

	/**
	 * Retrieves the status of the model being active.
	 * 
	 * @return boolean
	 */
	public boolean isActive() {
		return this.active.get();
	}

	/**
	 * Returns the property instance of the {@link #gradient} property.
	 * 
	 * @return SimpleObjectProperty
	 */
	public SimpleObjectProperty<Gradient> gradientProperty() {
		return this.gradient;
	}

	/**
	 * Returns the property instance of the {@link #active} property.
	 * 
	 * @return SimpleBooleanProperty
	 */
	public SimpleBooleanProperty activeProperty() {
		return this.active;
	}

	/**
	 * Sets the {@link #gradient} instance.
	 * 
	 * @param gradient
	 */
	public void setGradient(Gradient gradient) {
		this.gradient.set(gradient);
	}

	/**
	 * Marks beginning of gradient editing (calls the {@link #startWithPaint(LayoutPart, Paint)} method.).
	 * 
	 * @param handler
	 */
	public void start(LayoutPart<?> handler) {
		startWithPaint(handler, null);
	}

	/**
	 * Marks beginning of gradient editing, taking the gradient from the specified {@link Paint} instance,
	 * or from the handler's target when the paint is null.
	 * 
	 * @param handler
	 * @param paint
	 */
	public void startWithPaint(LayoutPart<?> handler, Paint paint) {
		// Ignored while already active, or when the handler or its target transform is null; call
		// stop before switching handlers. A running text edit is finished before the handler is
		// taken over.
		if ((this.isActive() == false) && (handler != null) && (handler.getTargetTransform() != null) ) {
			TextEditSession.getInstance().finishEdit();
			this.activeHandler.set(handler);

			if (paint != null) {
				throw new UnsupportedOperationException("Converting a " + paint.getClass().getSimpleName()
						+ " into a model gradient (PaintUtils.toGradientFill) is not available");
			} else {
				// With no paint, the gradient is read from the target's fill through the style,
				// fill and paint chain.
				this.gradient.set(this.activeHandler.get().getTargetTransform().getStyle().getFill().getBackgroundGradient());
			}

			this.active.set(true);
		}
	}

	/**
	 * Stops instrument feedback display and resets parameters.
	 */
	public void stop() {
		// Only resets while active. The gradient and pointer values are kept.
		if (isActive()) {
			this.activeHandler.set(null);
			// Clears the list passed to setHandles, since that list is stored by reference.
			this.handles.clear();
			this.active.set(false);
			this.stepIndex.set(0);
		}
	}

	/**
	 * Sets the currently active handler.
	 * 
	 * @param handler
	 */
	public void setActiveHandler(LayoutPart<?> handler) {
		this.activeHandler.set(handler);
	}

	/**
	 * Retrieves the active gradient handler.
	 * 
	 * @return LayoutPart
	 */
	public LayoutPart<?> getActiveHandler() {
		return this.activeHandler.get();
	}

	/**
	 * Retrieves the property instance for the {@link #activeHandler} property.
	 * 
	 * @return SimpleObjectProperty
	 */
	public SimpleObjectProperty<LayoutPart<?>> activeHandlerProperty() {
		return this.activeHandler;
	}

	/**
	 * Sets main editable handles.
	 * 
	 * @param handleList
	 */
	public void setHandles(List<LayoutPart<?>> handleList) {
		// Stores the list by reference, not a copy.
		this.handles = handleList;
	}

	/**
	 * Main editable handles getter.
	 * 
	 * @return List
	 */
	public List<LayoutPart<?>> getHandles() {
		return this.handles;
	}

	/**
	 * Pointer property getter method.
	 * 
	 * @return Property containing the pointer location.
	 */
	public SimpleObjectProperty<Point> pointerProperty() 
	{
		return this.pointer;
	}

	/**
	 * Updates the {@link #pointerProperty} value to the specified {@link Point}
	 * if the GradientLineFeedback is fetched at the current cursor position, else sets it to NULL.
	 * 
	 * @param part
	 * 		The active part against which the check should be performed.
	 * @param point
	 * 		The point to check
	 */
	public void updatePointer(IVisualPart<?> part, Point point)
	{
		// The part's visual must be in a scene. The pointer is set only when the node picked under
		// the point belongs to a GradientLineFeedback; otherwise it is null.
		javafx.scene.Scene scene = part.getVisual().getScene();
		IVisualPart<?> feedback = null;

		final Node fxNode = GeometryUtils.pickNodeAt(point.x, point.y, scene, part.getVisual().getScene().getRoot(), null);
		if(fxNode != null){
			feedback = LayoutPartUtils.retrieveVisualPart(part.getViewer(), fxNode);
		}

		if(feedback instanceof GradientLineFeedback)
		{
			pointer.set(point);
		}
		else
		{
			this.pointer.set(null);
		}
	}

	/**
	 * Getter of the property containing the gradient step index.
	 * 
	 * @return SimpleObjectProperty
	 */
	public SimpleObjectProperty<Integer> stepIndexProperty() {
		return this.stepIndex;
	}

	/**
	 * Sets the {@link #stepIndex} to the specified value.
	 * 
	 * @param index
	 */
	public void setStepIndex(int index) {
		this.stepIndex.set(index);
	}

	/**
	 * Retrieves the {@link GradientStopDragPolicy} and moves the current stop to the specified {@link Point}.
	 * 
	 * @param point
	 */
	public void applyAt(Point point) {
		// Runs only with a handler and a gradient, and with the step index inside the stops, e.g.
		// with 3 stops only indices 0 to 2 are applied.
		if ((this.activeHandler.get() != null) && (this.gradient.get() != null) && (this.stepIndex.get() >= 0)
				&& (this.stepIndex.get() < this.gradient.get().getStops().size())) {
			GradientStopDragPolicy stopPolicy = this.activeHandler.get().getAdapter(GradientStopDragPolicy.class);
			if (stopPolicy != null) {
				stopPolicy.setIndex(this.stepIndex.get());

				// These settings are applied before moveStop so the move runs with them.
				stopPolicy.setModel(this);
				stopPolicy.deactivate();
				stopPolicy.setAxisLocked(true);
				stopPolicy.setZoomDisabled(true);

				stopPolicy.moveStop(point);

				// A command is built and executed only when the stop actually moved.
				if (stopPolicy.isMoved()) {
					final BackgroundGradient handler = stopPolicy.createHandler();
					if (handler != null) {
						GefContext.getOperations().execute(handler);
					}

					// The tracked index is updated from findChangedStopIndex, so later calls
					// address the stop just moved.
					if (stopPolicy.isDraggableStop()) {
						this.setStepIndex(stopPolicy.findChangedStopIndex());
					}
				}
			}
		}
	}

	/**
	 * Gives the current stop's colour the transparency (EVCColor's alpha, 0 = opaque) and applies
	 * the changed gradient.
	 */
	public void setAlpha(int alpha) {
		if ((this.gradient.get() != null) && (this.stepIndex.get() >= 0)
				&& (this.stepIndex.get() < this.gradient.get().getStops().size())) {
			Gradient changed = this.gradient.get().copy();
			changed.getStops().get(this.stepIndex.get()).getColor().setAlpha(alpha);
			applyGradient(changed);
		}
	}

	/**
	 * Shows the handles of the given part: editing starts again on it, with the gradient of its
	 * fill.
	 */
	public void updateHandles(LayoutPart<?> part, Paint paint) {
		stop();
		start(part);
	}

	/**
	 * Takes the gradient as the one being edited and gives it to the active handler's element
	 * through a BackgroundGradient operation.
	 */
	public void applyGradient(Gradient gradient) {
		this.gradient.set(gradient);
		if ((this.activeHandler.get() != null) && (gradient != null)) {
			GefContext.getOperations().execute(new BackgroundGradient(this.activeHandler.get().getModelElement(), gradient));
		}
	}

	/**
	 * Moves the current stop by the delta, as a drag of its handle does; the moved gradient becomes
	 * the one being edited (no operation is run).
	 */
	public void moveHandle(Point delta) {
		if ((this.activeHandler.get() != null) && (this.gradient.get() != null) && (this.stepIndex.get() >= 0)
				&& (this.stepIndex.get() < this.gradient.get().getStops().size())) {
			GradientStopDragPolicy stopPolicy = this.activeHandler.get().getAdapter(GradientStopDragPolicy.class);
			if (stopPolicy != null) {
				stopPolicy.setIndex(this.stepIndex.get());
				stopPolicy.setModel(this);
				stopPolicy.deactivate();
				stopPolicy.moveStop(delta);
			}
		}
	}
}
