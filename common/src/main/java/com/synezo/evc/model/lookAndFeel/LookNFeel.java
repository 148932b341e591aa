package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.EVCImage;

/**
 * The look and feel of an element in the older form of the model: a set of styles whose
 * dimension and positioning styles every element has, and whose other styles each subclass
 * (LnFCell, LnFTextBox, LnFTable, ...) holds in its own fields. It is an ElementLookAndFeel, so the
 * styles bound to it fire their changes through it. A look may carry an image generated from
 * its styles, which the translators save beside it.
 */
public abstract class LookNFeel extends ElementLookAndFeel
{
	/**
	 * The image generated from this look's styles, or null when there is none.
	 */
	private EVCImage generateImage;

	/**
	 * Creates the look with its dimension and positioning styles.
	 */
	public LookNFeel()
	{
		super();
	}

	/**
	 * @return a new look of the same class holding copies of this look's styles
	 */
	public abstract LookNFeel getClone();

	/**
	 * The copy of an older look is its clone.
	 */
	@Override
	public ElementLookAndFeel copy()
	{
		return getClone();
	}

	/**
	 * @return the width and height of the dimension style, in whole pixels
	 */
	public EVCDimension getSize()
	{
		return new EVCDimension((int) dimensionStyle.getWidth(), (int) dimensionStyle.getHeight());
	}

	/**
	 * @return the left and top of the positioning style, in whole pixels
	 */
	public EVCPoint getPosition()
	{
		return new EVCPoint((int) positioningStyle.getLeft(), (int) positioningStyle.getTop());
	}

	/**
	 * Same as getSvgBackgroundStyle, under the name the older callers use.
	 */
	public SVGBackgroundStyle getSVGBackgroundStyle()
	{
		return getSvgBackgroundStyle();
	}

	public EVCImage getGenerateImage()
	{
		return generateImage;
	}

	public void setGenerateImage(EVCImage generateImage)
	{
		this.generateImage = generateImage;
	}

	/**
	 * Tells the listeners of this look that one of its styles changed.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		beanSupport.fireChange(propertyName, oldValue, newValue, null);
	}
}
