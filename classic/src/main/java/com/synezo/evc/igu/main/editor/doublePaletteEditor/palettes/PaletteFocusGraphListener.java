/*
 * Selects the custom components palette's tab on every p_focus_graph_aware property change, with
 * no check of the tab's state first.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PaletteFocusGraphListener implements PropertyChangeListener {
	
	final CustomComponentsPalette palette;
	PaletteFocusGraphListener(CustomComponentsPalette palette) {
		this.palette = palette;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("p_focus_graph_aware")) { //$NON-NLS-1$
			palette.selectTab();
		}
	}
}
