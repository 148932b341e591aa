package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.actions.AbstractCanvas.Orientation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * manages the change of orientation of the ScreenCompo
 *
 */
class OrientationListener2 implements SelectionListener {

	final ScreenCompo owner;

	OrientationListener2(ScreenCompo owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// if the orientation is set to vertical
		if (owner.orientationCombo.getSelectionIndex() == 0)
			owner.orientation = Orientation.PORTRAIT;

		// if the orientation is set to horizontal
		else
			owner.orientation = Orientation.LANDSCAPE;
		owner.firePropertyChange("Operation", null, null);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
