/*
 * Sets the bare application's path values on Paths: minified CSS and JS names, HTML folder and
 * resource folders.
 */
package com.synezo.generator.application.bare;

import com.synezo.generator.engine.Paths;

public final class BarePaths extends Paths {

	public BarePaths(String beginPath, String installFolder, String endPath) {
		super(beginPath, installFolder, endPath);
	}

	@Override
	public void setApplicationPaths() {
		base = "../../";
		cssMinFile = "jim-bare-min.css";
		jsMinFile = "jim-bare-min.js";
		folderHTML = "test/";
		// Built from base as ../../resources/_jim/; css/ is then appended.
		resourcesReference = base + "resources/" + "_jim/";
		cssResourcesReference = resourcesReference + "css/";
	}
}
