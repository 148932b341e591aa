package com.synezo.prototyper.api.ui.component;

public interface IDataGridCell extends ICanvasComponent, ILayout {
	/**
	 * Returns the parent of the widget, if there is one. There often is, except when the widget
	 * is the root of the canvas tree (in which case it return the same instance).
	 * 
	 * @return the parent of the widget, or the same instance of the component if it is the
	 * root of the canvas tree (which is also an {@link ICanvasComponent}).
	 */
	@Override
	IDataGrid getApiParent();

	/**
	 * Overflow is set per axis with the ILayout.ApiOverflowType values.
	 */
	ApiOverflowType getApiHorizontalOverflow();

	ApiOverflowType getApiVerticalOverflow();
}
