/*
 * A table row whose children are cells of the type parameter.
 */
package com.synezo.prototyper.api.ui.component;

import java.util.List;

public interface ITableRow<T extends ICell> extends ICanvasComponent
{
	@Override
	List<T> getApiChildren();
}
