/*
 * Supplies the template-defaults border style editor with the five colour combos its base class
 * asks for: the general one and one for each side. All five are built the same way, with the
 * default palette configuration and no eyedropper, so they differ only in the listener passed in.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.igu.dialogs.events.styleCompos.AbstractBorderEventCompo;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

public class BorderCompo extends AbstractBorderEventCompo {

	public BorderCompo(PComposite parent, BorderStyle bs) { super(parent, bs); }

	@Override
	protected ColorCombo createColorCombo(PComposite parent, Listener colorCtrl) {
		// Each factory returns a new combo, so every side gets its own widget even though they
		// share one configuration.
		return new ColorCombo(parent, SWT.NONE, colorCtrl, PaletteConfig.DEFAULT_NO_EYEDROP);
	}

	@Override
	protected ColorCombo createLeftColorCombo(PComposite parent, Listener colorCtrl) {
		return new ColorCombo(parent, SWT.NONE, colorCtrl, PaletteConfig.DEFAULT_NO_EYEDROP);
	}

	@Override
	protected ColorCombo createTopColorCombo(PComposite parent, Listener colorCtrl) {
		return new ColorCombo(parent, SWT.NONE, colorCtrl, PaletteConfig.DEFAULT_NO_EYEDROP);
	}

	@Override
	protected ColorCombo createRightColorCombo(PComposite parent, Listener colorCtrl) {
		return new ColorCombo(parent, SWT.NONE, colorCtrl, PaletteConfig.DEFAULT_NO_EYEDROP);
	}

	@Override
	protected ColorCombo createBottomColorCombo(PComposite parent, Listener colorCtrl) {
		return new ColorCombo(parent, SWT.NONE, colorCtrl, PaletteConfig.DEFAULT_NO_EYEDROP);
	}
	
}
