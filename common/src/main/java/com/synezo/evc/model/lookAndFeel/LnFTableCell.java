package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel of a cell of a table: the styles of a cell (background, border, transparency,
 * layout). Older files keep table cells with a plain cell look, which is wrapped in this one.
 */
public class LnFTableCell extends LnFCell
{
	public LnFTableCell()
	{
		super();
	}

	/**
	 * A table cell look holding copies of the styles of the given cell look.
	 */
	public LnFTableCell(LnFCell cell)
	{
		super();
		setDimensionStyle(cell.getDimensionStyle().copy());
		setPositioningStyle(cell.getPositioningStyle().copy());
		setBackgroundStyle(cell.getBackgroundStyle().getClone());
		setBorderStyle(cell.getBorderStyle().copy());
		setTransparencyStyle(cell.getTransparencyStyle().copy());
		setLayoutStyle(cell.getLayoutStyle().getClone());
	}

	@Override
	public LookNFeel getClone()
	{
		return new LnFTableCell(this);
	}
}
