/*
 * Keeps the attribute form look and editors it inherits, changing only the section's title key and
 * its icon.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.widgets.EPanelWidgets;

import org.eclipse.swt.graphics.Image;

public class AttributeGroupTemplate extends AttributeFormTemplate {

	@Override
	protected String getDisplayName() {
		return bundle.getString("attributeFormGroup");
	}

	@Override
	protected Image getIcon() {
		return EPanelWidgets.SELECTION_LIST.getIcon();
	}
}
