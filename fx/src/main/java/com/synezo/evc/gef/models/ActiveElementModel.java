package com.synezo.evc.gef.models;

import com.synezo.evc.gef.policies.ModelPolicy;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.beans.property.SimpleObjectProperty;

/**
 * Model containing the currently edited model element.
 *
 */
public class ActiveElementModel 
{
    /**
     * The element that's been edited.
     */
	private SimpleObjectProperty<ModelElement> element = new SimpleObjectProperty<>();

	/**
	 * The policy modifying the element (if any present). 'Null' otherwise.
	 */
	private ModelPolicy owner;

	/**
	 * Sets element in the model.
	 * 
	 * @param node
     * 			The ModelElement to set.
	 */
	public void setElement(ModelElement node) 
	{
		// Listeners on elementProperty fire only when the node is not equal to the current one.
		this.element.set(node);
	}

	/**
	 * Retrieves the currently modified model element.
	 * 
	 * @return
     * 		The ModelElement being edited.
	 */
	public ModelElement getElement() 
	{
		return this.element.get();
	}

	/**
	 * Element property getter
	 * 
	 * @return
	 * 		The element property instance
	 */
	public SimpleObjectProperty<ModelElement> elementProperty() 
	{
		return this.element;
	}

	/**
	 * Clears the element held by the element property of the model
	 */
	public void clearElement() 
	{
		// Clears only the value; the property object and its listeners stay in place.
		this.element.set(null);
	}

	/**
	 * The policy responsible for editing the element.
	 * 
	 * @return
     * 		The ModelPolicy instance.
	 */
	public ModelPolicy getOwner() 
	{
		// Null when no policy is editing the element.
		return owner;
	}

	/**
	 * Sets the {@link #owner}.  
	 * 
	 * @param owner
	 * 		The policy responsible for editing the model element.
	 */
	public void setOwner(ModelPolicy owner) 
	{
		this.owner = owner;
	}
}
