/*
 * A draw2d label that shows one of four check box icons. The icon is chosen from whether the box
 * is checked and from a second flag: hovered in setChecked and setHovered, and enabled in
 * setEnabled. Each setter picks the icon from its new value and the other stored flag, then stores
 * its own value. setEnabled keeps no flag of its own beyond what Label.setEnabled keeps. The four
 * images are static, loaded once and shared by every instance.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

public class CheckBoxLabel extends Label{

	boolean checked = false;
	boolean hovered;
	
	/**
	 * Loaded from the "off" file. getUncheckedImage returns this image, while getCheckedImage
	 * returns uncheckedIcon, which is loaded from the "on" file.
	 */
	protected static Image checkedIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "checkboxenabledoff.png"));
	protected static Image uncheckedIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "checkboxenabledon.png"));
	protected static Image uncheckedDisabledIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "uncheckedBoxDisabled.png"));
	protected static Image checkedDisabledIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "checkedBoxDisabled.png"));

	public CheckBoxLabel(){
		this("");
	}


	public CheckBoxLabel(String text){
		// Starts with checkedIcon, the image getUncheckedImage returns. The checked and hovered
		// fields do not decide the icon until one of the setters runs.
		super(text, checkedIcon);
	}


	public void setChecked(boolean checked){
		// The icon is chosen before checked is stored, from the new value and the hovered field.
		// When hovered is false the two disabled images are used.
		if(checked && hovered){
			this.setIcon(getCheckedImage());
		} else if(!checked && hovered){
			this.setIcon(getUncheckedImage());
		} else if(checked && !hovered){
			this.setIcon(getCheckedDisabledImage());
		} else{
			this.setIcon(getUncheckedDisabledImage());
		}
		this.checked = checked;
	}


	public boolean getChecked(){
		return checked;
	}


	public boolean getHovered(){
		return hovered;
	}


	public void setHovered(boolean hovered){
		if(checked && hovered){
			this.setIcon(getCheckedImage());
		} else if(!checked && hovered){
			this.setIcon(getUncheckedImage());
		} else if(checked && !hovered){
			this.setIcon(getCheckedDisabledImage());
		} else{
			this.setIcon(getUncheckedDisabledImage());
		}
		this.hovered = hovered;
	}


	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(checked && enabled){
			this.setIcon(getCheckedImage());
		} else if(!checked && enabled){
			this.setIcon(getUncheckedImage());
		}else if(checked && !enabled){
			this.setIcon(getCheckedDisabledImage());
		} else{
			this.setIcon(getUncheckedDisabledImage());
		}
	}


	protected Image getCheckedImage(){
		return uncheckedIcon;
	}
	
	
	protected Image getUncheckedImage(){
		return checkedIcon;
	}
	
	
	protected Image getCheckedDisabledImage(){
		return checkedDisabledIcon;
	}
	
	
	protected Image getUncheckedDisabledImage(){
		return uncheckedDisabledIcon;
	}
	
}
