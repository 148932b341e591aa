/*
 * Label that works as a radio button by switching its icon among four images by selected and
 * enabled state. Subclasses change the look by overriding the four image getters, which
 * setSelected and setEnabled use.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

public class RadioButtonFigure extends Label {

	boolean selected = false;
    /**
     * The four images are static finals loaded once when the class initialises.
     */
    static final Image uncheckedImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.figuresDir + "unCheckedRadio.png"));

	static final Image checkedImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.figuresDir + "checkedRadio.png"));
            
    static final Image uncheckedDisabledImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.figuresDir + "unCheckedRadioDisabled.png"));
            
	static final Image checkedDisabledImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.figuresDir + "checkedRadioDisabled.png"));

	/**
	 * The base unchecked image is set directly rather than through getUncheckedImage.
	 */
	public RadioButtonFigure() {

		super(uncheckedImage);

	}

	public boolean isSelected() {return selected;}
	
	/**
	 * Chooses between the enabled images only; the disabled images are shown only through
	 * setEnabled.
	 */
	public void setSelected(boolean s) {
		this.selected = s;
		if (selected) {
			setIcon(getCheckedImage());
		} else {
			setIcon(getUncheckedImage());
		}
	}	
	
	/**
	 * Maps the two flags to one of four icons: selected and enabled gives the checked image,
	 * unselected and disabled the unchecked-disabled image.
	 */
	@Override
	public void setEnabled(boolean value){
		super.setEnabled(value);
		if (selected && value){
			setIcon(getCheckedImage());
		} else if (!selected && value){
			setIcon(getUncheckedImage());
		} else if (selected && !value){
			setIcon(getCheckedDisabledImage());
		} else {
			setIcon(getUncheckedDisabledImage());
		}
	}

	protected Image getCheckedImage() {
		return checkedImage;
	}

	protected Image getUncheckedImage() {
		return uncheckedImage;
	}
	
	protected Image getCheckedDisabledImage() {
		return checkedDisabledImage;
	}

	protected Image getUncheckedDisabledImage() {
		return uncheckedDisabledImage;
	}
}
