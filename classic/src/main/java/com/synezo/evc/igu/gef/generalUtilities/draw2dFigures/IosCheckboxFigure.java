/*
 * CheckBoxLabel variant with iOS-style images: four images are loaded from the theme figures
 * directory and each of CheckBoxLabel's four image getters is overridden to return one of them.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.graphics.Image;

public class IosCheckboxFigure extends CheckBoxLabel {
	
	
	/**
	 * The images are static, so they are loaded once when the class initialises and shared by
	 * every instance.
	 */
	protected static Image uncheckedImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.figuresDir + "ios_checkbox.png"));
            
	protected static Image checkedImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.figuresDir + "ios_checkboxPressed.png"));
            
	protected static Image uncheckedDisabledImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.figuresDir + "ios_checkbox-disabled.png"));
            
	protected static Image checkedDisabledImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.figuresDir + "ios_checkboxPressed-disabled.png"));

	/**
	 * The figure starts with the unchecked image as its icon.
	 */
	public IosCheckboxFigure() {

		setIcon(uncheckedImage);
		
		
	}



	@Override
	protected Image getCheckedImage() {
		return checkedImage;
	}


	@Override
	protected Image getUncheckedImage() {
		return uncheckedImage;
	}
	
	@Override
	protected Image getCheckedDisabledImage() {
		return checkedDisabledImage;
	}
	
	@Override
	protected Image getUncheckedDisabledImage() {
		return uncheckedDisabledImage;
	}
	
	
}
