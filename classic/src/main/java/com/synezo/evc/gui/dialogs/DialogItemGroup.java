package com.synezo.evc.gui.dialogs;

import com.synezo.util.datamanage.BeanComparer;

import java.util.Collections;
import java.util.Vector;

import org.eclipse.swt.graphics.Image;

/**
 * Holds a named group of tree nodes and an optional icon; the items are kept in a Vector that
 * callers can also reach directly.
 */
public class DialogItemGroup {

	private String name;
	private Vector items;
	private Image icon;

	/**
	 * @param name the group name.
	 */
	public DialogItemGroup(String name) {
		this.name = name;
		items = new Vector();
	}

	/**
	 * Gets the items of the group sorted by their text.
	 * @return the items vector.
	 */
	public Vector getItems() {
		BeanComparer compare = new BeanComparer();
		compare.setBeanName(TreeNode.class.getName());
		compare.setFieldName("text");
		// Sorts the stored vector itself on every call, so the returned vector is the live list
		// and any earlier reference to it is reordered too.
		Collections.sort(items, compare);

		return items;
	}

	/**
	 * Sets the items.
	 * @param data items to set.
	 */
	public void setItems(Vector data) {
		// Keeps the caller's vector, so later adds, removes and sorts change it; a null vector
		// makes addItem and getItems fail.
		this.items = data;
	}

	/**
	 * Adds an item.
	 * @param node the node to add.
	 */
	public void addItem(TreeNode node) {
		items.add(node);
	}

	/**
	 * Removes an item.
	 * @param node the node to remove.
	 */
	public void removeItem(TreeNode node) {
		items.remove(node);
	}

	/**
	 * Gets the group name.
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the group name.
	 * @param nodeName The name to set.
	 */
	public void setName(String nodeName) {
		this.name = nodeName;
	}

	/**
	 * Gets the group icon.
	 * @return Returns the icon.
	 */
	public Image getIcon() {
		return icon;
	}

	/**
	 * Sets the group icon.
	 * @param printImage The icon to set.
	 */
	public void setIcon(Image printImage) {
		this.icon = printImage;
	}
}
