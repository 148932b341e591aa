package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.actions.EVCImage;

/**
 * The background of the even rows of a pijama (striped) list. Unlike a plain background, whose
 * generated image is the one of its look, it keeps the image generated for the even rows itself.
 */
public class EvenBackgroundStyle extends ModifiableBackgroundStyle
{
	/**
	 * The image generated for the even rows, or null.
	 */
	private EVCImage generateImage;

	public EvenBackgroundStyle()
	{
		super();
	}

	public EvenBackgroundStyle(LookNFeel lookNFeel)
	{
		super(lookNFeel);
	}

	@Override
	public EVCImage getGenerateImage()
	{
		return generateImage;
	}

	public void setGenerateImage(EVCImage generateImage)
	{
		this.generateImage = generateImage;
	}

	/**
	 * @return a copy of the background values and flags with the same generated image, bound to no
	 *         look
	 */
	@Override
	public EvenBackgroundStyle getClone()
	{
		EvenBackgroundStyle clone = new EvenBackgroundStyle();
		clone.copyFrom(this, getPropertyKeys());
		clone.setCanBeTransparent(this.canBeTransparent());
		clone.setCanHaveBackground(this.canHaveBackground());
		clone.setCanHaveColor(this.canHaveColor());
		clone.setCanHaveImage(this.canHaveImage());
		clone.setCanRepeatImage(this.canRepeatImage());
		clone.setGenerateImage(generateImage);
		return clone;
	}
}
