package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.LnFImage;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Item that shows an image. The image may be bound to a business object attribute, like any
 * attribute form; it is never editable. The auxiliary image is the one kept while the main image
 * is not set.
 */
public class ImageContent extends AttributeForm {

	private EVCImage evcImage;
	private EVCImage auxImage;

	public ImageContent(AbstractItemGroup parent) {
		super(false, parent);
	}

	public EVCImage getEVCImage() {
		return evcImage;
	}

	public void setEVCImage(EVCImage image) {
		this.evcImage = image;
	}

	public EVCImage getAuxImage() {
		return auxImage;
	}

	public void setAuxImage(EVCImage auxImage) {
		this.auxImage = auxImage;
	}

	/**
	 * The copy shares the image files of this one.
	 */
	@Override
	public ImageContent getClone(AbstractItemGroup parent) {
		ImageContent clone = new ImageContent(parent);
		copyTo(clone);
		clone.evcImage = evcImage;
		clone.auxImage = auxImage;
		return clone;
	}

	/**
	 * Like getClone, but the copy gets its own copies of the image handlers.
	 */
	public ImageContent getHardClone(AbstractItemGroup parent) {
		ImageContent clone = new ImageContent(parent);
		copyTo(clone);
		clone.evcImage = evcImage != null ? evcImage.getClone() : null;
		clone.auxImage = auxImage != null ? auxImage.getClone() : null;
		return clone;
	}

	private void copyTo(ImageContent clone) {
		clone.setPosition(getPosition());
		clone.setSize(getSize());
		if (getObjectAttribute() != null)
			clone.setObjectAttribute(getObjectAttribute());
		clone.setLookNFeel(getLookNFeel().getClone());
		clone.setLocked(isLocked());
		clone.setHidden(isHidden());
		clone.setToolTip(getToolTip());
		clone.setInfo(getInfo());
	}

	/**
	 * The template's default image look, which a new image copies; null while the image is on no
	 * canvas or the template holds none.
	 */
	@Override
	public LookNFeel getLnFTemplateFor() {
		LnFTemplate template = getCanvasObject() != null ? getCanvasObject().getLnFTemplate() : null;
		return template != null ? template.getDefaultByLookNFeelClass(LnFImage.class) : null;
	}

	@Override
	public String getName() {
		return "Image";
	}

	@Override
	public String getLocaleKey() {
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
	public String getBaseId() {
		return "Image";
	}
}
