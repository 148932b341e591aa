package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel of a text cell of a table: the styles of a text box.
 */
public class LnFTextCell extends LnFTextBox
{
	public LnFTextCell()
	{
		super();
	}

	@Override
	public LookNFeel getClone()
	{
		LnFTextCell clone = new LnFTextCell();
		copyStylesTo(clone);
		return clone;
	}
}
