package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.legend.LegendItem;

/**
 * An item that can be put in a legend category.
 */
public interface ICategorizableItem {

	LegendItem getLegend();

	void setLegend(LegendItem legend);

	default LegendItem getLegendItem() {
		return getLegend();
	}
}
