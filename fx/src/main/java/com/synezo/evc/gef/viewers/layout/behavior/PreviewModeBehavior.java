/*
 * Supplies a one-entry listener map keyed by the preview mode setting; its listener ignores the
 * old and new values.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.GefSettingKeys;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;

import java.util.HashMap;

import javafx.beans.value.ChangeListener;

/**
 * Updates the highlighting of the host part whenever the preview mode is switched.
 */
public class PreviewModeBehavior extends PropertyListenerBehavior {

	@Override
	protected HashMap<String, ChangeListener<?>> createListenerMap() {
		HashMap<String, ChangeListener<?>> map = new HashMap<>();
		ChangeListener<Object> previewListener = (observable, oldValue, newValue) -> {
			// Only a LayoutPart host reacts, and a switch in either direction makes the same call.
			if (getHost() instanceof LayoutPart) {
				((LayoutPart<?>) getHost()).updatePreviewMode();
			}
		};
		map.put(GefSettingKeys.PREVIEW_MODE, previewListener);
		return map;
	}
}
