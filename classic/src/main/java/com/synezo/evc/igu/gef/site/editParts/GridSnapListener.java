package com.synezo.evc.igu.gef.site.editParts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Grid snap listener that updates the grid representation when a snap-to-grid
 * property changes.
 *
 */
class GridSnapListener implements PropertyChangeListener {
	
	final LayeredRootEditPart owner;

	GridSnapListener(LayeredRootEditPart owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		// Only origin, spacing and visibility changes redraw the grid; all other properties are
		// ignored.
		if (propName.equals("SnapToGrid.GridOrigin")
				|| propName.equals("SnapToGrid.GridSpacing")
				|| propName.equals("SnapToGrid.isVisible")  ) {
			owner.updateGrid();
		}
	}

}
