/*
 * RadioButtonFigure variant with iOS-style images. Because the base class's setSelected and
 * setEnabled pick icons through the four protected getters, overriding those getters is enough to
 * make every state change use these images.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.graphics.Image;

public class IosRadioButtonFigure extends RadioButtonFigure {
	
	/**
	 * Static images loaded once per class from the theme figures directory and shared by all
	 * instances.
	 */
	protected static Image uncheckedImage2 = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "ios_radiobutton.png"));
	protected static Image checkedImage2 = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "ios_radiobuttonPressed.png"));
	protected static Image uncheckedDisabledImage2 = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "ios_radiobutton-disabled.png"));
	protected static Image checkedDisabledImage2 = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "ios_radiobuttonPressed-disabled.png"));

	/**
	 * The super constructor has already set the base unchecked radio image without calling a
	 * getter, so the iOS unchecked image must be set here.
	 */
	public IosRadioButtonFigure() {

		setIcon(uncheckedImage2);

	}
	

	@Override
	protected Image getCheckedImage() {
		return checkedImage2;
	}


	@Override
	protected Image getUncheckedImage() {
		return uncheckedImage2;
	}
	
	
	@Override
	protected Image getCheckedDisabledImage() {
		return checkedDisabledImage2;
	}


	@Override
	protected Image getUncheckedDisabledImage() {
		return uncheckedDisabledImage2;
	}



}
