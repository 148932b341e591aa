package com.synezo.evc.model.actions;

/**
 * Base of the image widgets that other kinds of diagrams place (such as the image nodes of a
 * scenario): an image component that subclasses give their own kind.
 */
public abstract class ImageComponentModel extends ImageComponent {

	public ImageComponentModel() {
		super();
	}

	public ImageComponentModel(ComponentContainer parent) {
		super(parent);
	}
}
