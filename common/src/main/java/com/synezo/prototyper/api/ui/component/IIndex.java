package com.synezo.prototyper.api.ui.component;

/**
 * Refers back to the data view that lists it in getApiIndices.
 */
public interface IIndex extends ICanvasComponent { //TODO might be an input... maybe it should extend rich text or something

	IDataView getApiDataView();
	String getApiValue();
	
}
