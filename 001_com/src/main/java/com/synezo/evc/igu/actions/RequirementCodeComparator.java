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
	public int compare(Object arg0, Object arg1) {
		// Orders requirements by their code strings. Any pair where either object is not a
		// RequirementModel compares as equal.
		if(arg0 instanceof RequirementModel && arg1 instanceof RequirementModel) {
			RequirementModel req0 = (RequirementModel) arg0;
			RequirementModel req1 = (RequirementModel) arg1;
			return req0.getCode().compareTo(req1.getCode());
		}
		return 0;
	}

}
