/*
 * Specialises the PijamaStylePalette so that its colour combo uses the background palette
 * configuration without the eyedropper.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.PijamaStylePalette;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

public class BackgroundPaletteCompo extends PijamaStylePalette {

	public BackgroundPaletteCompo(PComposite parent) { super(parent); }

	@Override
	protected ColorCombo createColorCombo(PComposite parent, Listener callback) {
		// A new combo is built on each call, and the callback becomes that combo's listener
		// unchanged.
		return new ColorCombo(parent, SWT.NONE, callback, PaletteConfig.BACKGROUND_NO_EYEDROP);
	}
}
