/*
 * Exposes a sort's order, ASCENDANT or DESCENDANT, through a single getter.
 */
package com.synezo.prototyper.api.ui.event.function;

public interface ISort {

	public enum ApiSortOrderType {
		ASCENDANT, DESCENDANT
	}

	ApiSortOrderType getApiSortOrderType();
}
