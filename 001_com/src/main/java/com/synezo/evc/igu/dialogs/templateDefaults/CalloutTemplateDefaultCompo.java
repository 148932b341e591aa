package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFCallout;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Defaults panel for callouts; new feels are LnFCallout.
 */
public class CalloutTemplateDefaultCompo extends AbstractTemplateDefaultCompo{

	@Override
	protected LookNFeel createNewFeel() {
		return new LnFCallout();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("callout");
	}
}
