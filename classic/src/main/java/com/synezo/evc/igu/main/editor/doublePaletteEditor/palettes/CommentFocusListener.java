/*
 * Selects the comments palette's tab when a focus_comment_tab property change arrives, but only if
 * the tab item exists, is not disposed and is not already the folder's selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CommentFocusListener implements PropertyChangeListener {
	
	final CommentsPalette palette;
	CommentFocusListener(CommentsPalette palette) {
		this.palette = palette;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The null and disposed checks come first, so the tab folder is never queried for a tab
		// that has been torn down.
		if (palette.getTabItem() != null) {
			if ( ! palette.getTabItem().isDisposed() ) {
				if (evt.getPropertyName().equals("focus_comment_tab")) { //$NON-NLS-1$
					if (!palette.getContainer().getTabFolder().getSelection().equals(palette.getTabItem())) {
						palette.selectTab();
					}
				}
			}
		}
	}
}
