/*
 * Row skin that keeps the row's overlay pane among its children, on top of them and stretched over
 * the whole row area. updateChildren adds the pane after the cells are rebuilt, and layoutChildren
 * re-adds it if it has left the scene, then sizes and raises it.
 */
package com.synezo.pcontrols.ptable.sortable;

import javafx.scene.control.skin.TableRowSkin;
import javafx.scene.layout.StackPane;

public class LoadingOverlayRowSkin<T extends RowItem> extends TableRowSkin<T> {
	public LoadingOverlayRowSkin(LoadingOverlayRow<T> control) {
		super(control);
	}

	@Override
	protected void updateChildren() {
		super.updateChildren();
		updateOverlay();
	}

	private void updateOverlay() {
		StackPane newOverlay = ((LoadingOverlayRow<T>) getSkinnable()).getLoadingOverlay();

		if (newOverlay != null) {
			// Added only when it has no parent, so repeated updates do not insert it twice.
			if (newOverlay.getParent() == null) {
				getChildren().add(newOverlay);
				newOverlay.toFront();
			} else {
				newOverlay.toFront();
			}
		} else {
			getChildren().remove(newOverlay);
		}
	}

	@Override
	protected void layoutChildren(double x, double y, double w, double h) {
		super.layoutChildren(x, y, w, h);

		StackPane newOverlay = ((LoadingOverlayRow<T>) getSkinnable()).getLoadingOverlay();

		if (newOverlay != null) {
			if (newOverlay.getScene() == null) {
				updateOverlay();
			}

			// Covers the full area given to the row, so the overlay hides every cell beneath it.
			newOverlay.relocate(x, y);
			newOverlay.resize(w, h);
			newOverlay.toFront();

		}
	}
}
