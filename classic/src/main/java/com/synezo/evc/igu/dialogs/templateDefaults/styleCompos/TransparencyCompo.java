/*
 * Transparency style editor for template defaults that keeps the base class behaviour except for
 * the opacity host.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.igu.dialogs.events.styleCompos.AbstractTransparencyEventCompo;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.pcontrols.PComposite;

public class TransparencyCompo extends AbstractTransparencyEventCompo {

	public TransparencyCompo(PComposite parent, TransparencyStyle ts) {
		super(parent, ts);
	}

	/**
	 * Left empty, so this editor creates no opacity host.
	 */
	@Override
	protected void createOpacityHost(PComposite parent) {}
}
