package com.synezo.evc.igu.main;

/**
 * A search panel whose filter is applied from its button and from the Enter key of its fields.
 */
interface ButtonPanel {

	/**
	 * Applies the criteria of the panel's fields to its viewer
	 * @return Number of items the filter lets through
	 */
	int applyFilter();
}
