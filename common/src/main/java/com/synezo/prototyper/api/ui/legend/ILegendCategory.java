package com.synezo.prototyper.api.ui.legend;

/**
 * This object is a category that appears in a legend. For example, if we have
 * a dropdown field called "Name" linked to a resource with this information we
 * may probably have a pie chart for the amount of books, pens, etc.
 * 
 * In the previous example we would have a pie sections for Books, Pens and one
 * for the rest.
 * 
 * In that case each slice would be a LegendCategory with a name and a reference
 * to the legend it belongs to.
 * 
 */
public interface ILegendCategory {

	/**
	 * Legend that owns this category, the back link from ILegend.getApiCategories.
	 */
	ILegend getApiParent();

	/**
	 * Category value as text, such as Books or Pens in the pie example.
	 */
	String getApiValue();
}
