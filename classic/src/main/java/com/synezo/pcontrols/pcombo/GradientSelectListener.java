/*
 * Handles the gradient button: it snapshots the picker's listener state, opens the gradient
 * chooser and, if a gradient comes back, switches the picker to GRADIENT mode, restores the
 * listeners and notifies the change.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.model.lookAndFeel.gradient.Gradient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Listener;

class GradientSelectListener implements SelectionListener {

	final ColorPalette picker;

	GradientSelectListener(ColorPalette picker) {
		this.picker = picker;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Both the single listener and a copy of the listener list are saved before chooseGradient
		// runs, so they can be put back afterwards.
		Listener first = picker.getListener();
		List<Listener> listeners = new ArrayList<Listener>();
		listeners.addAll(picker.getListeners());
		Gradient gradient = picker.chooseGradient();

		if (gradient != null) {
			picker.colorMode = PaletteItemType.GRADIENT;
			picker.selectedGradient = gradient;

			// Restores the saved listener and the first saved list entry; the list must hold at
			// least one listener when a gradient is chosen.
			picker.setListener(first);
			picker.replaceListener(listeners.get(0));
			ColorPalette.notifyChange(picker, true);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
