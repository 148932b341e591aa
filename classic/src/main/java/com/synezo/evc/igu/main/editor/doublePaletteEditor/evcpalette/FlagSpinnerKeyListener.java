package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

/**
 * The key handling of a flag spinner: that of every value spinner (Enter commits the typed value,
 * the arrows step it).
 */
class FlagSpinnerKeyListener extends SpinnerKeyListener {

	FlagSpinnerKeyListener(FlagSpinner owner) {
		super(owner);
	}
}
