/*
 * Defaults panel for attribute form elements. New feels are LnFAttributeForm, and the title comes
 * from the attributeFormElement bundle key.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;

public class AttributeFormTemplateDefaultCompo extends AbstractTemplateDefaultCompo{

	@Override
	protected ElementLookAndFeel createNewFeel() {
		return new LnFAttributeForm();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("attributeFormElement");
	}
}
