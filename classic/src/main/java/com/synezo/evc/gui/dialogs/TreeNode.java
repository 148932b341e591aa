package com.synezo.evc.gui.dialogs;

import com.swtdesigner.ResourceManager;

import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * This is the class of a node of the tree.
 * A node has an image, a text and it may have children. Each node may have a data object associated with it.
 * 
 */
public class TreeNode {

	
	private Image image;
	private String text;
	private Object data;
	/**
	 * The list starts empty. setChildren may later replace it with another vector or with null.
	 */
	private Vector children = new Vector(); 
	
	/**
	 * Constructor by default of the class.
	 * 
	 * @param image The image of the node.
	 * @param name The text of the node
	 * @param data The data associated with the node.
	 */
	public TreeNode(ImageDescriptor image, String name, Object data) 
	{
		// A null descriptor leaves the node without an image.
		if (image != null)
		{
			this.image = ResourceManager.getImage(image);
			// An image whose type is SWT.NULL is treated as no image at all.
			if (this.image.type == SWT.NULL)
				this.image = null;
		}
		else
			this.image = null;
		this.text = name;
		this.data = data;
	}
	
	/**
	 * Constructor of the class.
	 * 
	 * @param text The text of the node.
	 * @param image The image of the text.
	 */
	public TreeNode(String text, ImageDescriptor image) 
	{
		// This constructor leaves data null, so getData() returns null for such nodes.
		this.image = ResourceManager.getImage(image);
		this.text = text;
	}
	
	/**
	 * Constructor of the class.
	 * 
	 * @param text The text of the node.
	 */
	public TreeNode(String text) 
	{
		this.image = null;
		this.text = text;
	}

	/**
	 * Returns the children nodes.
	 * 
	 * @return The children nodes.
	 */
	public Vector getChildren() 
	{
		return children;
	}
	
	/**
	 * Sets the children nodes.
	 * 
	 * @param children The children nodes.
	 */
	public void setChildren(Vector children)
	{
		// The given vector is stored as it is, so addChild and removeChild change the caller's
		// vector too.
		this.children = children;		
	}
	
	/**
	 * Returns the image of the node.
	 * 
	 * @return The image of the node.
	 */
	public Image getImage() 
	{
		return image;
	}
	
	/**
	 * Returns the text of the node.
	 * 
	 * @return The text of the node.
	 */
	public String getText() 
	{
		return text;
	}
	
	/**
	 * Sets the text of the node.
	 * 
	 * @param text The text of the node.
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	
	/**
	 * Adds a child node.
	 * 
	 * @param child The child node to add.
	 */
	public void addChild(TreeNode child) 
	{
		children.add(child);
	}
	
	/**
	 * Removes a child node.
	 * 
	 * @param child The child node to remove.
	 */
	public void removeChild(TreeNode child) 
	{
		// Vector.remove drops only the first equal element. With no equals override here, that
		// means the same node instance.
		children.remove(child);
	}
	
	public Object getData() {
		return data;
	}

}
