package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;

/**
 * An image of the project chosen as a constant of an expression (for example the image a
 * "set value" action puts into an image component).
 */
public class ExpressionConstantImage extends ExpressionConstant {

	private ImageFile image;

	public ExpressionConstantImage(AbstractFunction parent, ImageFile image) {
		super(parent, image == null ? null : image.getName());
		this.image = image;
		valueType = ImageFile.class;
	}

	/** An image of the older file handler (the older translators load those), held as the image file at its path. */
	public ExpressionConstantImage(AbstractFunction parent, com.synezo.evc.model.actions.EVCImage image) {
		this(parent, image == null ? null : new ImageFile(image.getFile()));
	}

	public ImageFile getImage() {
		return image;
	}

	public void setImage(ImageFile image) {
		this.image = image;
		setValue(image == null ? null : image.getName());
	}

	/** The image file itself. */
	@Override
	public Object evaluate(BusinessObjectInstance record) {
		return image;
	}

	@Override
	public String getConstantName() {
		return "imageConstant";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EXPRESSION_CONSTANT_IMAGE;
	}

	/** The image's file as the older file handler (the resources lists and translators take those). */
	public com.synezo.evc.model.actions.EVCImage getEVCImage() {
		return image == null ? null : new com.synezo.evc.model.actions.EVCImage(new java.io.File(image.getFullPath()));
	}

	/** The image this constant holds, or null (getImage). */
	@Override
	public ImageFile a() {
		return getImage();
	}
}
