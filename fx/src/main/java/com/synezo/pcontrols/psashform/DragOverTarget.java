/*
 * Mixin for Regions that shows a blue background while a drag hovers. enableDragOver stores a
 * boolean property in the node's properties map and listens to it. setDragOver only writes that
 * property, so it has no effect until enableDragOver has been called. Implementers must be
 * Regions, since asRegion casts.
 */
package com.synezo.pcontrols.psashform;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public interface DragOverTarget {

	Color DRAG_COLOR = new Color(0, 0.6, 1, 1);

	String DRAG_OVER_KEY = "drag-over";

	default Region asRegion() {
		return (Region) this;
	}

	default void enableDragOver() {
		SimpleBooleanProperty dragOverProperty = new SimpleBooleanProperty(false);
		asRegion().getProperties().put(DRAG_OVER_KEY, dragOverProperty);
		dragOverProperty.addListener(dragOverListener());
	}

	default ChangeListener<Boolean> dragOverListener() {
		return (o, oldValue, newValue) -> {
			if (newValue) {
				asRegion().setBackground(new Background(new BackgroundFill(DRAG_COLOR, null, null)));
			} else {
				// Setting null removes any background the region had before the drag.
				asRegion().setBackground(null);
			}
		};
	}

	default void setDragOver(boolean dragOver) {
		Object o = asRegion().getProperties().get(DRAG_OVER_KEY);
		if (o instanceof SimpleBooleanProperty) {
			((SimpleBooleanProperty) o).set(dragOver);
		}
	}
}
