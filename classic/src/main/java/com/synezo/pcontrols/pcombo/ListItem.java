/*
 * Holds one list entry: display text, an optional image, an optional typed value, and a selected
 * flag that starts false and changes only through setSelected.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.graphics.Image;

/**
 * A simple item with text, image and optional value.
 * 
 * @param <T> value type
 */
public class ListItem<T> {
	private String text;
	private Image image;

	private boolean selected;

	private T value;

	/**
	 * Leaves both image and value null.
	 */
	public ListItem(String text) {
		this(text, null, null);
	}

	public ListItem(String text, Image image, T value) {
		this.text = text;
		this.image = image;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public Image getImage() {
		return image;
	}

	public T getValue() {
		return value;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setValue(T value) {
		this.value = value;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

}
