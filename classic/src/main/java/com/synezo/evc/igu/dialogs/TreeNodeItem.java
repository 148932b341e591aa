/*
 * Holds one node of a tree: display text, an optional image, an arbitrary data object and a Vector
 * of child nodes. Callers grow the children with addChild and removeChild or replace the Vector
 * wholesale.
 */
package com.synezo.evc.igu.dialogs;

import com.swtdesigner.ResourceManager;

import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class TreeNodeItem {
	private Object data;
	private Vector children;
	private Image image;
	private String text;
	
	/** Constructor **/
	public TreeNodeItem(ImageDescriptor imageDescriptor, String text, Object data) {
		children= new Vector();
		
		if (imageDescriptor!=null) {
			this.image= ResourceManager.getImage(imageDescriptor);

			// Images of type SWT.BITMAP are dropped, leaving the node without an image.
			if (image.type == SWT.BITMAP)
				image = null;
			
		} else {
			this.image=null;
		}
		
		this.text= text;
		this.data= data;
	}
	
	/** Constructor **/
	public TreeNodeItem(String text, ImageDescriptor imageDescriptor) {
		children = new Vector();
		// Unlike the first constructor, this one does not check the descriptor for null, and data
		// stays null.
		image = ResourceManager.getImage(imageDescriptor);
		this.text = text;
	}
	
	/** Constructor **/
	public TreeNodeItem(String text) {
		children = new Vector();
		image = null;
		this.text = text;
	}
	
	/**
	 * @return Returns the children.
	 */
	public Vector getChildren() {
		return children;
	}
	/**
	 * @param children The children to set.
	 */
	public void setChildren(Vector children) {
		this.children = children;
	}
	
	public Image getImage() {
		return image;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public void addChild(TreeNodeItem child) {
		children.add(child);
	}
	
	public void removeChild(TreeNodeItem child) {
		// Removes the first entry equal to child; with no equals override here, that means the
		// same object.
		children.remove(child);
	}
	
	public Object getData() {
		return data;
	}
}
