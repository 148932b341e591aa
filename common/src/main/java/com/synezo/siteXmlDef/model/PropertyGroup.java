package com.synezo.siteXmlDef.model;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that contains a list of properties of one owner
 *
 */
public class PropertyGroup
{

	/**
	 * Returned as is by getProperties; callers and copy change it in place.
	 */
	List<LocalizedProperty> properties;
	CanvasComponentModel model;
	
	/**
	 * Constructor
	 * @param owner Owner of the group
	 */
	public PropertyGroup(CanvasComponentModel owner)
	{
		this.model = owner;
		properties = new ArrayList<LocalizedProperty>();
	}
	
	public CanvasComponentModel getOwner()
	{
		return model;
	}
	
	public List<LocalizedProperty> getProperties(){
		return properties;
	}
	
	public boolean hasProperty(LocalizedProperty property){
		return properties.contains(property);
	}
	
	/**
	 * @return A new group with the same owner and properties
	 */
	public PropertyGroup copy()
	{
		PropertyGroup newGroup = new PropertyGroup(getOwner());
		newGroup.getProperties().addAll(getProperties());
		return newGroup;
	}

	public void setOwner(CanvasComponentModel owner)
	{
		this.model = owner;
	}


	/** The component whose properties the group shares: its owner, under the names the instances use. */
	public CanvasComponentModel getSource()
	{
		return getOwner();
	}

	public CanvasComponentModel getLinkedComponent()
	{
		return getOwner();
	}
}
