/*
 * Makes the section edit an LnFAttributeForm default look for text in list row cells. It shares
 * the attribute form section's look type but has its own title and icon.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class RowCellTextTemplate extends TemplateDefault {

	/**
	 * Created once when the class initializes and shared by every instance of this section.
	 */
	private static final Image rowTextIcon = EVCPlugin.getImageDescriptor("icons" + File.separator
			+ "EVCConstants icons" + File.separator + "ListCellText.gif" ).createImage();
	
	@Override
	protected ElementLookAndFeel createLookNFeel() {
		return new LnFAttributeForm();
	}

	@Override
	public LnFAttributeForm buildLookNFeel(){
		return (LnFAttributeForm) super.buildLookNFeel();
	}
	
	@Override
	protected String getDisplayName() {
		return bundle.getString("rowCellText");
	}

	@Override
	protected Image getIcon() {
		return rowTextIcon;
	}
	
}
