/*
 * Adapts the generic defaults panel to callouts, titled by the bundle's callout key.
 * updateSections hides any section whose style the BorderedTextLookAndFeel lacks.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.BorderedTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;

/**
 * Defaults panel for callouts; new feels are BorderedTextLookAndFeel.
 */
public class CalloutTemplateDefaultCompo extends AbstractTemplateDefaultCompo{

	@Override
	protected ElementLookAndFeel createNewFeel() {
		return new BorderedTextLookAndFeel();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("callout");
	}
}
