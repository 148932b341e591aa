package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Widget that shows an image file (a bitmap or an SVG image).
 */
public class ImageComponent extends AbstractItem {

	private ImageFile imageFile;

	public ImageComponent() {
		this(null);
	}

	public ImageComponent(ComponentContainer parent) {
		super(parent);
		initLookNFeel();
		setAttached(true);
		setEventsEnabled(true);
	}

	public ImageFile getImageFile() {
		return imageFile;
	}

	public void setImageFile(ImageFile imageFile) {
		this.imageFile = imageFile;
	}

	@Override
	public ImageComponent cloneForParent(ComponentContainer parent) {
		ImageComponent clone = new ImageComponent(parent);
		copyTo(clone);
		return clone;
	}

	/**
	 * The copy shows the same image file.
	 */
	@Override
	public void copyTo(ModelElement target) {
		super.copyTo(target);
		((ImageComponent) target).setImageFile(imageFile);
	}

	@Override
	public String getMessageKey() {
		return "image";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.IMAGE;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.IMAGE;
	}

	@Override
	public String getDefaultName() {
		return "Image";
	}
}
