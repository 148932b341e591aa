/*
 * A table component whose children are table rows.
 */
package com.synezo.prototyper.api.ui.component;

import java.util.List;

public interface ITable extends ICanvasComponent {

	@Override
	List<ITableRow> getApiChildren();
}
