package com.synezo.siteXmlDef.Igu.model.projects;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Represents a reference to another model element, sharing its id.
 * 
 */
public class ProjectReference extends ModelElement {
	/**
	 * The referenced element
	 */
	ModelElement target;
	
	@Override
	public String getId(){
		// The id always comes from the target, so it follows any change there. Calling this before
		// setTarget throws a NullPointerException.
		return target.getId();
	}
	
	/**
	 * Gets the target of this reference
	 * 
	 * @return The target of this reference
	 */
	public ModelElement getTarget() {
		return target;
	}

	/**
	 * Sets the target of this reference
	 * 
	 * @param model The target of this reference
	 */
	public void setTarget(ModelElement model) {
		this.target = model;
	}
}
