package com.synezo.evc.model.lookAndFeel;

/**
 * Creates the looks of the older form of the model from the names the project files store
 * them under, which are the simple names of their classes ("LnFCell", "LnFTextBox", ...).
 */
public class LookNFeelFactory
{
	private LookNFeelFactory()
	{
	}

	/**
	 * @return a new look of the class the name stands for, with its default styles; null when no
	 *         look class has that name
	 */
	public static LookNFeel createLookNFeel(String type)
	{
		switch (type)
		{
			case "LnFAttributeForm":
				return new LnFAttributeForm();
			case "LnFBrowser":
				return new LnFBrowser();
			case "LnFCanvas":
				return new LnFCanvas();
			case "LnFCell":
				return new LnFCell();
			case "LnFEllipse":
				return new LnFEllipse();
			case "LnFImage":
				return new LnFImage();
			case "LnFListado":
				return new LnFListado();
			case "LnFTable":
				return new LnFTable();
			case "LnFTableCell":
				return new LnFTableCell();
			case "LnFTextBox":
				return new LnFTextBox();
			case "LnFTextCell":
				return new LnFTextCell();
			case "LnFTextRange":
				return new LnFTextRange();
			default:
				return null;
		}
	}

	/**
	 * @return the name a look is stored under: the simple name of its class
	 */
	public static String getType(LookNFeel lookNFeel)
	{
		return lookNFeel.getClass().getSimpleName();
	}
}
