/*
 * Supplies an LnFAttributeForm as the default look this section edits, with a text-field icon. The
 * base class builds its editor groups from that look's styles.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.widgets.EPanelWidgets;

import org.eclipse.swt.graphics.Image;

public class AttributeFormTemplate extends TemplateDefault {

	@Override
	protected ElementLookAndFeel createLookNFeel() {
		return new LnFAttributeForm();
	}
	
	@Override
	public LnFAttributeForm buildLookNFeel(){
		// The cast holds because createLookNFeel here returns an LnFAttributeForm.
		return (LnFAttributeForm) super.buildLookNFeel();
	}
	
	@Override
	protected String getDisplayName() {
		return bundle.getString("attributeFormElement");
	}

	@Override
	protected Image getIcon() {
		return EPanelWidgets.TEXT_FIELD.getIcon();
	}

}
