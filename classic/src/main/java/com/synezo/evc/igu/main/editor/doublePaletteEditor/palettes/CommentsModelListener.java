package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This listener refocuses the comment tab after it sees an event that the
 * request to pass on the focus has been fired.
 */
class CommentsModelListener implements PropertyChangeListener {

	final CommentsPalette palette;

	CommentsModelListener(CommentsPalette pal) {
		palette = pal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
	 * )
	 */
	public void propertyChange(final PropertyChangeEvent evt) {
		// Skipped when the palette has no tab item, or when its tab is already selected, so
		// repeated requests do not refocus an active tab.
		if (palette.getTabItem() != null && evt.getPropertyName().equals("focus_comment_tab") //$NON-NLS-1$
				&& !palette.getContainer().getTabFolder().getSelection()
						.equals(palette.getTabItem())) {
			palette.selectTab();
		}
	}

}
