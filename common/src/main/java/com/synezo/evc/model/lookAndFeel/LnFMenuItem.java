package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel of an item of a menu: the styles of a text box (its name is its text).
 */
public class LnFMenuItem extends LnFTextBox
{
	public LnFMenuItem()
	{
		super();
	}

	@Override
	public LookNFeel getClone()
	{
		LnFMenuItem clone = new LnFMenuItem();
		copyStylesTo(clone);
		return clone;
	}
}
