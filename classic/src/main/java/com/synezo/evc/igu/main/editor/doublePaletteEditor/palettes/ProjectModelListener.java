package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to changes on the ProjectModel, and focuses the palette when the
 * p_bo_focus property changes.
 */
class ProjectModelListener implements PropertyChangeListener {
	final ObjectsPalette palette;

	ProjectModelListener(ObjectsPalette pal) {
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
	public void propertyChange(PropertyChangeEvent ev) {
		// Only p_bo_focus reacts, and focus is requested whatever the event's old or new value.
		if (ev.getPropertyName().equals("p_bo_focus")) //$NON-NLS-1$
			palette.select();
	}
}
