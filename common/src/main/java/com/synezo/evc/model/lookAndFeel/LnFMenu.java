package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel of a menu, the bar that holds its items: the styles of a text box.
 */
public class LnFMenu extends LnFTextBox
{
	public LnFMenu()
	{
		super();
	}

	@Override
	public LookNFeel getClone()
	{
		LnFMenu clone = new LnFMenu();
		copyStylesTo(clone);
		return clone;
	}
}
