/*
 * Accepts any file name ending in .xml, case-sensitively, in any directory; for example, a.XML is
 * rejected.
 */
package com.synezo.teamwork;

import java.io.File;
import java.io.FilenameFilter;

class XmlFilenameFilter implements FilenameFilter {
	final TeamworkService owner;
	XmlFilenameFilter(TeamworkService owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(".xml");
	}

}
