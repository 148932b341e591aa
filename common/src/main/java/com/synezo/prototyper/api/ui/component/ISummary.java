/*
 * A summary tied to a data view, giving total, start and end numbers.
 */
package com.synezo.prototyper.api.ui.component;

public interface ISummary extends ICanvasComponent {
	
	Integer getApiTotal();
	
	Integer getApiStart();
	
	Integer getApiEnd();

	IDataView getApiDataView();
}
