/*
 * Palette-entry selection policy whose show and hide hooks are empty, so selecting a palette entry
 * draws no handles or outline; the host is stored and read back as a LockablePaletteEntry.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.LockablePaletteEntry;

import org.eclipse.gef.editpolicies.SelectionEditPolicy;

/**
 * Selection policy for palette entries that shows no selection feedback.
 */
public class PaletteSelectionPolicy extends SelectionEditPolicy {

	LockablePaletteEntry getPaletteHost() {
		return (LockablePaletteEntry) getHost();
	}

	public void setPaletteHost(LockablePaletteEntry palettePart) {
		super.setHost(palettePart);
	}

	protected void showSelection() {
	}

	protected void hideSelection() {
	}
}
