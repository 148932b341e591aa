package com.synezo.siteXmlDef.Igu.model.projects;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Contains a collection of ProjectItems.
 */
public class ItemRegistry extends ModelElement {
	/**
	 * The map holding this collection of items
	 */
	private Hashtable items = new Hashtable();

	/**
	 * The identifier of this model artifact
	 */
	private String identifier;

	/**
	 * Adds an item to this registry
	 * 
	 * @param item The item to add
	 * 
	 * @return true if the item was added, false otherwise
	 */
	public boolean addItem(ProjectItem item) {
		// Items are keyed by name and the first one added wins. A second item with the same name
		// is refused and the table is left unchanged. A null name throws, since Hashtable rejects
		// null keys.
		if (items.get(item.getName()) != null) {
			return false;
		}
		items.put(item.getName(), item);
		return true;
	}

	/**
	 * Removes an item from this registry
	 * 
	 * @param item The item to remove
	 */
	public void removeItem(ProjectItem item) {
		// Removes by the item's current name, so an item renamed after it was added stays under
		// its old key.
		items.remove(item.getName());
	}

	/**
	 * Gets the item that matches the given name
	 * 
	 * @param name The name
	 * 
	 * @return The matching item
	 */
	public ProjectItem getItem(String name) {
		// Returns null when no item has that name.
		return (ProjectItem) items.get(name);
	}

	/**
	 * Gets the elements in this registry. This collection is read-only
	 * 
	 * @return The elements in this list
	 */
	public Enumeration getItemElements() {
		return items.elements();
	}

	/**
	 * Gets the values in this registry.
	 * 
	 * @return The elements in this list
	 */
	public Collection getItemValues() {
		// Collection view backed by the table; it reflects later additions and removals.
		return items.values();
	}

	/**
	 * Retrieve the id associated with this model element
	 * 
	 * @return The id associated with this artifact
	 */
	@Override
	public String getId() {
		// Same value as getIdentifier.
		return identifier;
	}

	/**
	 * Get the the string identifier for this registry
	 * 
	 * @return The identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Set the string identifier for this registry
	 * 
	 * @param identifier The identifier
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
