package com.synezo.util.widgets;

import com.swtdesigner.ResourceManager;

import java.util.Vector;

import org.eclipse.swt.graphics.Image;

/**
 * 
 * Clase TreeNode<br>
 * Nodo de un árbol. Permite determinar su texto, su imagen y los nodos que cuelgan de él.<br>
 * 
 */
public class TreeNode
{
	private Image   image;   //M: Imagen del nodo
	private String 	text;	 //M: Texto desplegado en el nodo
	private Vector  children = new Vector(); //M: Nodos que cuelgan de este
	
	public TreeNode(String imagePath, String text){
		// The image is resolved from the path when the node is built. The text-only constructor
		// leaves it null.
		this.image= ResourceManager.a(imagePath);
		this.text=text;
	}
	public TreeNode(String text)
	{
		this.image=null;
		this.text=text;
	}
	public Vector getChildren(){
		return children;
	}
	public void setChildren(Vector children){
		// This replaces the list reference itself, so later addChild and removeChild calls act on
		// the caller's Vector.
		this.children=children;
	}
	
	public Image getImage(){
		return image;
	}
	public void setImage(Image image){
		this.image=image;
	}
	public void setImagePath(String imagePath){
		this.image= ResourceManager.a(imagePath);
	}
	public String getText(){
		return text;
	}
	public void setText(String text){
		this.text=text;
	}
	public void addChild(TreeNode node){
		children.add(node);
	}
	public void removeChild(TreeNode node){
		children.remove(node);
	}
}
