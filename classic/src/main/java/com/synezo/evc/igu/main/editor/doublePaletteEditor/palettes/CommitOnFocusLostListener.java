/*
 * Commits the edited library name of the owning LibraryPalettePane through its static commitNameOf
 * whenever the name field loses focus; gaining focus changes nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Handle the focus loss on name of library
 * */
class CommitOnFocusLostListener implements FocusListener {
	final LibraryPalettePane owner;

	CommitOnFocusLostListener(LibraryPalettePane owner) {
		this.owner = owner;
	}

	public void focusLost(FocusEvent event) {
		LibraryPalettePane.commitNameOf(owner);
	}

	public void focusGained(FocusEvent event) {
	}
}
