package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Defaults panel for attribute form elements; new feels are LnFAttributeForm.
 */
public class AttributeFormTemplateDefaultCompo extends AbstractTemplateDefaultCompo{

	@Override
	protected LookNFeel createNewFeel() {
		return new LnFAttributeForm();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("attributeFormElement");
	}
}
