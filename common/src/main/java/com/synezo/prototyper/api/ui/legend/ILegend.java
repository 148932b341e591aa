package com.synezo.prototyper.api.ui.legend;

import java.util.List;

/**
 * The legend is describing what categories can have all elements belonging to
 * this legend . So for example, in a view (like chart, table, etc) all
 * components that are visualized based on domain data belonging to a certain
 * legend can link to the existing members of the categories of that legend, in
 * order to get the necessary data.
 * 
 */
public interface ILegend {

	/**
	 * Categories in list order; each one points back here through ILegendCategory.getApiParent.
	 */
	List<ILegendCategory> getApiCategories();
}
