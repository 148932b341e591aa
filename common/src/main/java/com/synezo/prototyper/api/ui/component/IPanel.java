/*
 * One panel of a dynamic panel, with layout settings and horizontal and vertical overflow.
 */
package com.synezo.prototyper.api.ui.component;

public interface IPanel extends ICanvasComponent, ILayout {

	@Override
	IDynamicPanel getApiParent();

	ApiOverflowType getApiHorizontalOverflow();

	ApiOverflowType getApiVerticalOverflow();
}
