/*
 * Reuses the attribute form defaults panel, including its LnFAttributeForm feel, under the
 * attributeFormGroup title.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

public class AttributeFormGroupTemplateDefaultCompo extends AttributeFormTemplateDefaultCompo {
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("attributeFormGroup");
	}
}
