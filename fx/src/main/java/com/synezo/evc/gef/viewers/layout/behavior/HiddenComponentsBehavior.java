/*
 * Supplies a one-entry listener map keyed by the setting for showing components marked as hidden.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.GefSettingKeys;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.HashMap;

import javafx.beans.value.ChangeListener;

/**
 * Shows or hides the host part when showing the components marked as hidden is switched.
 */
public class HiddenComponentsBehavior extends PropertyListenerBehavior {

	@Override
	protected HashMap<String, ChangeListener<?>> createListenerMap() {
		HashMap<String, ChangeListener<?>> map = new HashMap<>();
		// A change reaches a LayoutPart host as a "visibleChanged" property event carrying the
		// setting's old and new values; any other host ignores it.
		ChangeListener<Object> hiddenListener = (observable, oldValue, newValue) -> {
			if (getHost() instanceof LayoutPart) {
				((LayoutPart<?>) getHost()).onPropertyChange(
						new PropertyChangeEvent(getHost(), "visibleChanged", oldValue, newValue));
			}
		};
		map.put(GefSettingKeys.SHOW_COMPONENTS_MARKED_AS_HIDDEN, hiddenListener);
		return map;
	}
}
