/*
 * Holds the file locations for simulation output. init fills the inherited path fields with fixed
 * relative names. setPaths later replaces the API and output paths with separator-corrected values
 * and derives a resources/jim/ folder under the output path.
 */
package com.synezo.generator.application.simulation;

import com.synezo.generator.application.review.ReviewEngine;
import com.synezo.util.file.FileUtils;

public final class SimulationOutputPaths extends ReviewEngine {
    public SimulationOutputPaths(String apiPath, String cachePath, String outputPath) {
        super(apiPath, cachePath, outputPath);
    }

    @Override
    public void init() {
        this.commonDir = "./";
        this.cachePath = "jim-min.css";
        this.tempPath = "jim-min.js";
        this.dataPath = "jim-multi-min.js";
        this.logPath = "review/";
        this.toolsPath = this.commonDir + "resources/jim/";
        this.scriptsPath = "../../resources/jim/css/";
    }

    public void setPaths(String apiPath, String cachePath) {
        this.apiPath = FileUtils.correctSeparators(apiPath);
        this.outputPath = FileUtils.correctSeparators(cachePath);
        // This is plain concatenation: an outputPath of "out/" gives "out/resources/jim/", so
        // outputPath must already end in a separator.
        this.outputJimPath = this.outputPath + "resources/jim/";
    }
}
