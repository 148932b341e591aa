/*
 * Holds the layout part the viewer treats as current in an observable property and stops it from
 * pointing at a part that has left the viewer. A listener on the bound viewer's visual-part map
 * clears the property when the removed part is the current one. setAdaptable moves that listener
 * from the old viewer to the new one and clears the current part on every rebinding.
 */
package com.synezo.evc.gef.models;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.MapChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.common.dispose.IDisposable;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Model for getting and updating the current {@link LayoutPart}
 */
public class CurrentPartTracker extends IAdaptable.Bound.Impl<IViewer> implements IDisposable {

	private javafx.collections.MapChangeListener<Node, IVisualPart<? extends Node>> visualPartRemovalListener = new MapChangeListener<Node, IVisualPart<? extends Node>>() {

		@Override
		public void onChanged(Change<? extends Node, ? extends IVisualPart<? extends Node>> change) {
			// Only removals matter, and the test is by identity, so removing a part that is not
			// current leaves the property as it is.
			if (change.wasRemoved()) {
				IVisualPart<? extends Node> removedPart = change.getValueRemoved();
				if (currentPartProperty().get() == removedPart) {
					clearCurrentPart();
				}
			}
		}
	};

	private SimpleObjectProperty<LayoutPart<?>> currentPart = new SimpleObjectProperty<>();

	protected void clearCurrentPart() {
		this.currentPart.set(null);
	}

	public LayoutPart<?> getCurrentPart() {
		return this.currentPart.get();
	}

	/**
	 * Sets the current part
	 * 
	 * @param part
	 *            The current part to be set
	 */
	public void setCurrentPart(LayoutPart<?> part) {
		this.currentPart.set(part);
	}

	/**
	 * Property holding the current part
	 */
	public SimpleObjectProperty<LayoutPart<?>> currentPartProperty() {
		return this.currentPart;
	}

	@Override
	public void setAdaptable(IViewer adaptable) {
		if (getAdaptable() != null) {
			getAdaptable().visualPartMapProperty().removeListener(visualPartRemovalListener);
		}
		super.setAdaptable(adaptable);
		if (adaptable != null) {
			adaptable.visualPartMapProperty().addListener(visualPartRemovalListener);
		}
		// Cleared even when the viewer is null or the same viewer is bound again, so no part from
		// a previous binding survives.
		clearCurrentPart();
	}

	@Override
	public void dispose() {

	}

}
