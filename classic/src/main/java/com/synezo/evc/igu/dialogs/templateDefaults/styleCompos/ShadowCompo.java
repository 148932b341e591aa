/*
 * Shadow effect editor for template defaults; it hands its parent and effect style to the base
 * class and overrides nothing.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.igu.dialogs.events.styleCompos.AbstractShadowEventCompo;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.pcontrols.PComposite;

public class ShadowCompo extends AbstractShadowEventCompo {

	public ShadowCompo(PComposite parent, EffectStyle ss) { super(parent, ss); }
}
