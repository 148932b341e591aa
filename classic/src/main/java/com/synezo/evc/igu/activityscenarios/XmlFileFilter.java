/*
 * Filename filter for the scenario info files. It accepts any name ending in xml, case-sensitively
 * and without needing a dot, so dataxml passes and a.XML does not.
 */
package com.synezo.evc.igu.activityscenarios;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter xml scenarios when deleting all of them
 */
class XmlFileFilter implements FilenameFilter {

	final ActivityScenariosManager owner;

	XmlFileFilter(ActivityScenariosManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (name.endsWith("xml"))
			return true;
		else
			return false;
	}
}
