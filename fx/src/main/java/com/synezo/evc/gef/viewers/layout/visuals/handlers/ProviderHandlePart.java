/*
 * Abstract handle drawn as one HandleEllipse inside a Group. Geometry and bounds providers are
 * stored through setters for subclasses, which position the handle in doRefreshVisual and choose
 * its cursor in computeCursor. The selection tools use that computed cursor, and other tools use
 * their own.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;

import javafx.scene.Cursor;
import javafx.scene.Group;

import org.eclipse.gef.geometry.planar.IGeometry;

public abstract class ProviderHandlePart extends AnchoredHandlePart<Group> implements ViewerAdaptable, CursorProvider {

	/**
	 * The ellipse is built from half of this value, 4.5.
	 */
	protected static final double handleSize = 9;


	protected Provider<? extends IGeometry> geometryProvider;
	protected Provider<? extends IGeometry> boundsProvider;

	/**
	 * Stored and exposed only. Nothing in this class reads it.
	 */
	private boolean enabled = true;

	private HandleEllipse handle;
	@Override
	protected Group doCreateVisual() {
		// create visual
		Group visual = new Group();

		handle = new HandleEllipse(handleSize/2, handleSize/2);

		visual.getChildren().addAll(handle);

		// The whole bounding box of the group takes mouse events, not only the ellipse's shape.
		visual.setPickOnBounds(true);

		// install focus handler
		installFocusHandler(visual);
		return visual;
	}

	public HandleEllipse getHandle() {
		return handle;
	}

	/**
	 * Declared again as abstract so that every concrete subclass must place the handle itself.
	 */
	@Override
	protected abstract void doRefreshVisual(Group visual);

	protected abstract Cursor computeCursor();

	public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider){
		this.geometryProvider = geometryProvider;
	}

	public void setBoundsProvider(Provider<? extends IGeometry> boundsProvider){
		this.boundsProvider = boundsProvider;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * computeCursor is used only under the selection and direct selection tools. Other tools show
	 * their own cursor.
	 */
	@Override
	public Cursor getCursor(ToolType type) {
		if (type.equals(ToolType.SELECTION_TOOL) || type.equals(ToolType.DIRECT_SELECTION_TOOL)) {
			return computeCursor();
		}
		return type.getCursor();
	}

}
