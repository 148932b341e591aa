/*
 * Defaults panel for ellipses. New feels are LnFEllipse, the title comes from the ellipse key, and
 * everything else is inherited unchanged.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFEllipse;

public class EllipseTemplateDefaultCompo extends AbstractTemplateDefaultCompo{
	
	@Override
	protected ElementLookAndFeel createNewFeel() {
		return new LnFEllipse();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("ellipse");
	}
}
