/*
 * Line-style palette compo for template defaults. Its colour combo uses the default palette
 * configuration without the eyedropper, and it adds a refresh method that lays it out again and
 * repaints it.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

public class PaletteCompo extends LineCompo {

	public PaletteCompo(PComposite palettePanel) { super(palettePanel); }

	/**
	 * The space flag goes only to the base constructor, which decides what it does.
	 */
	public PaletteCompo(PComposite palettePanel, boolean space) { super(palettePanel, space); }

	@Override
	protected void createColorCombo(PComposite parent, Listener callback) {
		// The combo goes into the inherited colorCombo field instead of being returned.
		super.colorCombo = new ColorCombo(parent, SWT.NONE, callback, PaletteConfig.DEFAULT_NO_EYEDROP);
	}

	/**
	 * Lays the compo out again after its values changed and repaints it.
	 */
	public void refresh(boolean changed) {
		// With all set to true, every descendant is laid out; changed set to true also flushes
		// cached sizes.
		layout(changed, true);
		redraw();
	}
}
