package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.actions.EVCImage;

import java.io.File;

/**
 * The value of a File field in a record: besides its text (the path of the file) it holds the
 * image itself, which the record's image widgets show and the project saves among its resources.
 */
public class ImageAttributeInstance extends AttributeInstance {

	private EVCImage image;

	public ImageAttributeInstance(ObjectAttribute objectAttribute, String value,
			BusinessObjectInstance businessObjectInstance) {
		super(objectAttribute, value, businessObjectInstance);
	}

	public EVCImage getImage() {
		return image;
	}

	public void setImage(EVCImage image) {
		this.image = image;
	}

	/**
	 * With true (records imported from files), the image is read from the field's own text, the
	 * path of an image file; a path that names no file leaves no image. With false (a value set
	 * by an expression) the image stays as it was.
	 */
	public void setImageFromInnerValue(boolean fromInnerValue) {
		if (fromInnerValue) {
			String path = getValue();
			image = path != null && new File(path).isFile() ? new EVCImage(new File(path)) : null;
		}
	}
}
