package com.synezo.generator.application.simulation;

import com.synezo.generator.application.review.ReviewPaths;
import com.synezo.util.file.FileUtils;

/**
 * Specific paths for a simulation prototype.
 */
public final class SimulationPaths extends ReviewPaths {

    /**
     * Constructor of SimulationPaths.
     *
     * @param projectPath Path of the generation's project.
     * @param installPath Path of the generation's install.
     * @param outputPath  Path of the generation's output.
     */
    public SimulationPaths(final String projectPath, final String installPath, final String outputPath) {
        super(projectPath, installPath, outputPath);
    }

    @Override
    public void setApplicationPaths() {
        // --- Default configurations.
        this.base = "./";
        // Same base and minified names as ReviewPaths. Only the resource references differ.
        this.cssMinFile = "jim-min.css";
        this.jsMinFile = "jim-min.js";

        // --- HTML folder to be copied.
        this.folderHTML = "review/"; // Generate in review mode

        // --- Generates paths.
        this.resourcesReference = "file:///" + this.install + "resources/" + "_jim/";
        this.cssResourcesReference = this.resourcesReference + "css/";
    }

    /**
     * Repoints project and output for a new run and rebuilds outputResources. The resource
     * references set earlier are left untouched.
     */
    public void updatePrototypePaths(final String prototypePath, final String outputPath) {
        this.project = FileUtils.correctSeparators(prototypePath);
        this.output = FileUtils.correctSeparators(outputPath);
        // outputPath needs a trailing separator. For example "C:/out/" gives
        // "C:/out/resources/_jim/".
        this.outputResources = this.output + "resources/" + "_jim/";
    }
}
