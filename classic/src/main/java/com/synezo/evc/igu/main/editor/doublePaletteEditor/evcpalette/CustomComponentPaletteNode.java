/*
 * Palette entry bound to one custom component: it listens to the component from construction until
 * dispose and refreshes its label from the component's current name on a p_master_rename event.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

/**
 * Represents the Custom Component entries in the palette
 * 
 */
public class CustomComponentPaletteNode extends NamedToolEntry  {

	CustomComponent customComponent;

	public CustomComponentPaletteNode(CustomComponent customComponent) {
		super(customComponent.getName());
		this.customComponent = customComponent;

		// This is paired with removePropertyChangeListener in dispose; until dispose runs the
		// component keeps this node alive.
		customComponent.addPropertyChangeListener(this);
	}//constructor

	public void dispose() {
		customComponent.removePropertyChangeListener(this);
	}//dispose

	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		if (evt.getPropertyName().equals("p_master_rename")) {
			this.setLabel(getName());
		}
	}//propertyChange

	public AbstractModel getModel() {
		return customComponent;
	}//getModel

	/**
	 * The name is always read live from the component, so it matches the label set after a rename.
	 */
	public String getName() {
		return customComponent.getName();
	}//getName

}
