package com.synezo.prototyper.api.ui.component;

/**
 * Is both a table cell and rich text; getApiValue reaches it through IRichText.
 */
public interface ITextCell extends ICell, IRichText {
	
	@Override
	String getApiValue();
	
	/**
	 * Inherited from both ICell and IRichText; the cell's parent is its table, as in ICell.
	 */
	@Override
	ITable getApiParent();
	
	/**
	 * Vertical scrolling uses the overflow values from ILayout.
	 */
	ILayout.ApiOverflowType getApiVScroll();
	
}
