/*
 * Shows a label whose icon is one of four shared checkbox images, chosen from the checked state
 * combined with either the editable flag or the enabled argument. The four images are loaded once,
 * when the class initializes. Each setter picks the icon from its own new value and the other
 * field's stored value.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

public class CheckBoxFigure extends Label {

	/**
	 * Both flags start false, yet the constructor shows uncheckedIcon until a setter runs.
	 */
	boolean checked = false, editable;
	
	static final Image uncheckedIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"draw2dFigures images"+File.separator+"checkboxenabledoff.gif"));
	static final Image checkedIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"draw2dFigures images"+File.separator+"checkboxenabledon.gif"));
	static final Image uncheckedDisabledIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"draw2dFigures images"+File.separator+"uncheckedBoxDisabled.gif"));
	static final Image checkedDisabledIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"draw2dFigures images"+File.separator+"checkedBoxDisabled.gif"));
	
	public CheckBoxFigure() {
		this("");
	}
	
	public CheckBoxFigure(String description) {
		super(description, uncheckedIcon);
	}
	
	
	/* Getters and Setters *********************************************************/
	public void setChecked(boolean checked) {
		// The new checked value is paired with the stored editable flag. For example, checked=true
		// with editable=false shows checkedDisabledIcon.
		if (checked && editable)
			setIcon(checkedIcon);
		else if (!checked && editable)
			setIcon(uncheckedIcon);
		else if (checked && !editable)
			setIcon(checkedDisabledIcon);
		else 
			setIcon(uncheckedDisabledIcon);
		
		this.checked = checked;
	}
	public boolean isChecked() {
		return checked;
	}
	public boolean isEditable() {
		return editable;
	}
	public void setEditable(boolean editable) {
		// The new editable value is paired with the stored checked flag. The icon is chosen before
		// the field is updated.
		if (checked && editable)
			setIcon(checkedIcon);
		else if (!checked && editable)
			setIcon(uncheckedIcon);
		else if (checked && !editable)
			setIcon(checkedDisabledIcon);
		else 
			setIcon(uncheckedDisabledIcon);
		
		this.editable = editable;
	}
	
	/* Update icon for the enabled state ********************************************/
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		// The enabled argument stands in for the editable flag here, but it is not stored. A later
		// setChecked or setEditable picks the icon from editable again.
		if (checked && enabled)
			setIcon(checkedIcon);
		else if (!checked && enabled)
			setIcon(uncheckedIcon);
		else if (checked && !enabled)
			setIcon(checkedDisabledIcon);
		else 
			setIcon(uncheckedDisabledIcon);
	}

}
