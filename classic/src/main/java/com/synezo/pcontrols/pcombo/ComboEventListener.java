/*
 * Dispatches events routed to the color combo by source widget: the text widget, the dropdown
 * widget or arrow icon, the combo itself, and the combo's shell, where the last one hides the
 * dropdown as on focus loss.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ComboEventListener implements Listener {

	final ColorCombo combo;

	ComboEventListener(ColorCombo combo) {
		this.combo = combo;
	}

	@Override
	public void handleEvent(Event event) {
		// Sources are checked in order and the first match returns; events from any other widget
		// are ignored.
		try {
			if (ColorCombo.textWidgetOf(combo) == event.widget) {
				combo.handleTextEvent(event);
				return;
			}
			if (ColorCombo.dropDownWidgetOf(combo) == event.widget
			        || combo.iconLabel == event.widget) {
				combo.toggleDropdown();
				return;
			}
			if (combo == event.widget) {
				combo.handleComboEvent(event);
				return;
			}
			if (combo.getShell() == event.widget) {
				combo.hideForEvent(SWT.FocusOut);
				return;
			}
		} catch (SWTException e) {
		}
	}
}
