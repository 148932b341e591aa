/*
 * Lets a type take and give back a legend item.
 */
package com.synezo.siteXmlDef.model;

import com.synezo.evc.model.legend.LegendItem;

public interface LegendHolder {
	public void setLegend(LegendItem legendItem);
	public LegendItem getLegend();
}
