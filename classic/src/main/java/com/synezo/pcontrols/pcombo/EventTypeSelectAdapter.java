/*
 * Handles a click on one event-type entry: it chooses the web or mobile name key by the project's
 * simulation device, shows the localized text upper-cased as the combo title, stores the type and
 * fires an SWT.Selection event carrying the EventType.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

class EventTypeSelectAdapter extends SelectionAdapter {

	final EventTypeComposite combo;

	private final EventType eventType;

	EventTypeSelectAdapter(EventTypeComposite combo, EventType eventType) {
		this.combo = combo;
		this.eventType = eventType;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		String eventTypeName = eventType.getName();
		// Any simulation device other than WEB uses the mobile wording of the event name.
		if (combo.project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB) {
			eventTypeName = eventType.getNameForMobile();
		}
		// The chosen name is used as a key into the combo's resource bundle, so it must exist
		// there.
		String eventTypeText = combo.resourceBundle.getString(eventTypeName);
		final String upperCase = eventTypeText.toUpperCase();
		combo.titleLabel.setText(upperCase);
		EventTypeComposite.setSelectedTypeOf(combo, eventType);

		// Listeners receive the selected EventType as the event data.
		Event eventObj = new Event();
		eventObj.data = eventType;
		combo.notifyListeners(SWT.Selection, eventObj);
	}

}
