package com.synezo.prototyper.api.ui.legend;

/**
 * Represents a Component/View that can provide Legend specific information
 * like that it is pie section for example.
 * 
 */
public interface ILegendCategorizable {

	/**
	 * Category this component or view stands for, such as one pie section.
	 */
	ILegendCategory getApiCategory();
}
