/*
 * Selects the requirements palette's tab when a focus_requirement_tab property change arrives,
 * provided the tab item exists, is not disposed and is not already selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RequirementsFocusListener implements PropertyChangeListener {
	final RequirementsPalette palette;

	RequirementsFocusListener( RequirementsPalette palette) {
		this.palette = palette;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (palette.getTabItem() != null) {
			if ( ! palette.getTabItem().isDisposed() ) {
				if (evt.getPropertyName().equals("focus_requirement_tab")) { //$NON-NLS-1$
					// Compares against the folder's current selection, so an already-selected tab
					// is not selected again.
					if (!palette.getContainer().getTabFolder().getSelection().equals(palette.getTabItem())) {
						palette.selectTab();
					}
				}
			}
		}
	}
}
