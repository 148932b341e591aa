package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.model.LegendHolder;

/**
 * An item that can be put in a legend category.
 */
public interface ICategorizableItem extends LegendHolder {

	LegendItem getLegend();

	void setLegend(LegendItem legend);

	default LegendItem getLegendItem() {
		return getLegend();
	}
}
