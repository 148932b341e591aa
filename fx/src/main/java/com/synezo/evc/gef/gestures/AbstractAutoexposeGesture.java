/*
 * Keeps a dragged selection moving while the viewport scrolls by itself near its edges. Each drag
 * or mouse event is stored, and its scene position is handed to a ViewportAutoexposeHelper, which
 * scrolls the canvas on a timer and publishes the accumulated shift in its pointX and pointY
 * properties. The two listeners react to each change by passing the current offsets to every
 * LayoutDragHandler2 in getHandlers() and then re-firing the stored event, so drag handling reruns
 * for a pointer that has not moved. initialize must run before the handle methods because it
 * creates the helper.
 */
package com.synezo.evc.gef.gestures;

import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler2;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.gestures.AbstractGesture;
import org.eclipse.gef.mvc.fx.handlers.IHandler;

/**
 * Gesture for autoexpose functionality in drag operations.
 */
public abstract class AbstractAutoexposeGesture extends AbstractGesture {

	protected ViewportAutoexposeHelper autoexposeHelper;

	protected MouseEvent mouseEvent;
	protected DragEvent dragEvent;

	/**
	 * X axe offset for the autoexpose listener.
	 */
	protected int horizontalOffset;
	/**
	 * Y axe offset for the autoexpose listener.
	 */
	protected int verticalOffset;

	/**
	 * On a diagonal tick both properties change one after the other, so this listener runs first
	 * with the new x and the old y, and the vertical listener follows.
	 */
	private ChangeListener<Number> horizontalListener = (observable, oldValue, newValue) -> {
		horizontalOffset = (Integer) newValue;
		for (IHandler handler : this.getHandlers()) {
			if (handler instanceof LayoutDragHandler2) {
				((LayoutDragHandler2) handler).moveBy(horizontalOffset, verticalOffset);
			}
		}
		fireCurrentEvent();
	};

	private ChangeListener<Number> verticalListener = (observable, oldValue, newValue) -> {
		verticalOffset = (Integer) newValue;
		for (IHandler handler : this.getHandlers()) {
			if (handler instanceof LayoutDragHandler2) {
				((LayoutDragHandler2) handler).moveBy(horizontalOffset, verticalOffset);
			}
		}
		fireCurrentEvent();
	};

	/**
	 * The stored mouse event takes precedence over the drag event; when neither is set, nothing is
	 * re-fired.
	 */
	private void fireCurrentEvent() {
		if (mouseEvent != null) {
			Event.fireEvent(mouseEvent.getTarget(), mouseEvent);
		} else if (dragEvent != null) {
			Event.fireEvent(dragEvent.getTarget(), dragEvent);
		}
	}

	protected void handleDrag(DragEvent event) {
		dragEvent = event;
		autoexposeHelper.checkAutoexpose(new Point2D(event.getSceneX(), event.getSceneY()));
	}

	protected void handleMouse(MouseEvent event) {
		mouseEvent = event;
		autoexposeHelper.checkAutoexpose(new Point2D(event.getSceneX(), event.getSceneY()));
	}

	/**
	 * The helper is reset before the events are cleared, so if the point was non-zero its
	 * listeners still call moveBy with the zeroed offset and re-fire the stored event once more.
	 */
	protected void resetAutoexpose() {
		autoexposeHelper.reset();
		mouseEvent = null;
		dragEvent = null;
	}

	@Override
	protected void initialize() {
		super.initialize();
		autoexposeHelper = new ViewportAutoexposeHelper();
		autoexposeHelper.getPointX().addListener(horizontalListener);
		autoexposeHelper.getPointY().addListener(verticalListener);
	}

	protected abstract List<IHandler> getHandlers();

}
