/*
 * Selects the custom components palette's tab each time a property change event named
 * p_master_focus arrives, and ignores events with any other property name.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Focuses the palette for every master focus change.
 */
class CustomComponentsFocusListener implements PropertyChangeListener {

	final CustomComponentsPalette palette;

	CustomComponentsFocusListener(CustomComponentsPalette pal) {
		palette = pal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
	 * )
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Only an exact, case-sensitive match of the property name calls selectTab; the event's
		// old and new values are never read.
		if (evt.getPropertyName().equals("p_master_focus"))
    		palette.selectTab();
	}
}
