/*
 * Comparator that orders RequirementModel objects by the natural ordering of their codes.
 */
package com.synezo.evc.igu.actions;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;

import java.util.Comparator;

class RequirementCodeComparator implements Comparator {

	final CsvExportAction outer;
	
	RequirementCodeComparator(CsvExportAction bla) {
		outer = bla;
	}

	/*(non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		if(o1 instanceof RequirementModel && o2 instanceof RequirementModel) {
			RequirementModel req0 = (RequirementModel) o1;
			RequirementModel req1 = (RequirementModel) o2;
			return req0.getCode().compareTo(req1.getCode());
		}
		// Any pair where either object is not a RequirementModel compares as equal, so such
		// elements get no defined order relative to others.
		return 0;
	}

}
