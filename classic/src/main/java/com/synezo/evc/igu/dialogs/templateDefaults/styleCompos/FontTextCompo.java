/*
 * Adapts the font and text style editor for template defaults. It changes only how the colour tool
 * is created, and it passes the font and text styles unchanged to the base constructor.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.igu.dialogs.events.styleCompos.AbstractTextEventCompo;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

public class FontTextCompo extends AbstractTextEventCompo {

	/**
	 * Only forwards its arguments; all widget building belongs to the base class.
	 */
	public FontTextCompo(PComposite parent, FontStyle fs, TextStyle ts) {
		super(parent, fs, ts);
	}

	@Override
	protected void createColorTool(PComposite toolBar, Listener colorCtrl) {
		// Uses the background-compo palette without eyedropper, stored in the inherited colorTool
		// field.
		super.colorTool = new ColorCombo(toolBar, SWT.NONE, colorCtrl, PaletteConfig.BACKGROUND_COMPO_NO_EYEDROP);
	}

}
