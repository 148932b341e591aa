/*
 * Palette entry that mirrors one business object: it listens to the object from construction until
 * dispose, relabels itself on a rename and tells its own listeners about attribute changes as a
 * children change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

public class BusinessObjectPaletteNode extends NamedToolEntry  {

	private BusinessObject businessObject;

	public BusinessObjectPaletteNode(BusinessObject bo) {
		super(bo.getName());
		this.businessObject = bo;

		// This registration is undone only in dispose, so until dispose runs the business object
		// holds a reference to this node.
		bo.addPropertyChangeListener(this);
	}//constructor

	public void dispose() {
		businessObject.removePropertyChangeListener(this);
	}//dispose

	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		String property = evt.getPropertyName();

		if (property == "p_bo_modify_attribute") {
			listeners.firePropertyChange("Children Changed", null, null);
		}

		if (evt.getPropertyName().equals("p_bo_rename")) {
			// The new label is read back from the business object through getName, not taken from
			// the event values.
			this.setLabel(getName());
		}
	}//propertyChange

	public AbstractModel getModel() {
		return businessObject;
	}//getModel

	public String getName() {
		return businessObject.getName();
	}//getName

}
