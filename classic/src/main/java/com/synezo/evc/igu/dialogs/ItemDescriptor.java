package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Type with descriptor values for a new item.
 */
public class ItemDescriptor {
	/** The item name. */
	public String name;
	/** The item description. */
	public String description;
	/** The item style. */
	public Style style;
	/** The list of tags. */
	public List<String> tags;
	/** The operation parameters. */
	public List<OperationParameter> parameters;

	/**
	 * Constructor. Creates a new item descriptor instance.
	 * @param newItemName the item name
	 * @param newItemDescription the item description.
	 * @param newItemStyle the style
	 * @param newItemTags the tags, an empty list is used if null
	 * @param newItemParameters the operation parameters
	 */
	public ItemDescriptor(final String newItemName, final String newItemDescription,
			final Style newItemStyle, final List<String> newItemTags,
			final List<OperationParameter> newItemParameters) {
		// A non-null tags list is kept by reference, so addTag also changes the caller's list.
		this.name = newItemName;
		this.description = newItemDescription;
		this.tags = newItemTags;
		this.style = newItemStyle;

		// A null tags list becomes an empty list, so addTag never sees null.
		if (newItemTags == null) {
			this.tags = new ArrayList<String>();
		}

		// Parameters are stored as given and may be null.
		this.parameters = newItemParameters;
	}

	/**
	 * Adds a tag to the end of the tag list.
	 * @param name the new tag name
	 */
	public void addTag(final String name) {
		// Appends at the end. Duplicates are allowed.
		this.tags.add(name);
	}

	/**
	 * Sets the tag list.
	 * @param newTags a list of strings with the new tags
	 */
	public void setTags(final List<String> newTags) {
		this.tags = newTags;
		// The same null rule as the constructor applies: null becomes an empty list.
		if (newTags == null) {
			this.tags = new ArrayList<String>();
		}
	}
}
