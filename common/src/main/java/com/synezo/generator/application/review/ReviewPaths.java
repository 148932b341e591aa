package com.synezo.generator.application.review;

import com.synezo.generator.engine.Paths;

/**
 * Specific paths for a review prototype.
 */
public class ReviewPaths extends Paths {

    /**
     * Constructor of ReviewPaths.
     *
     * @param projectPath Path of the generation's project.
     * @param installPath Path of the generation's install.
     * @param outputPath  Path of the generation's output.
     */
    public ReviewPaths(final String projectPath, final String installPath, final String outputPath) {

        super(projectPath, installPath, outputPath);
    }

    @Override
    public void setApplicationPaths() {
        // Relative to the output root. SimulationPaths overrides this with an absolute file URL
        // into the install folder.
        this.base = "./";
        this.cssMinFile = "jim-min.css";
        this.jsMinFile = "jim-min.js";

        // --- HTML folder to be copied.
        this.folderHTML = "review/"; // Generate in review mode

        // --- Generates paths.
        this.resourcesReference = this.base + "resources/" + "_jim/";
        // Not derived from base: it climbs two folders up, then enters resources/_jim/css/.
        this.cssResourcesReference = "../../resources/_jim/css/";
    }

    @Override
    public String getImagePathPrefix(final Boolean isNoEventRule) {
        // True gives "../../", false gives base "./". A null argument throws NullPointerException
        // on unboxing.
        return isNoEventRule ? "../../" : this.base;
    }

    // ------------------------------------------------------------------------
    // Static methods.
    // ------------------------------------------------------------------------

    /**
     * Returns prototype js with its path.
     * REVIEW
     *
     * @param outputBase Base output path.
     * @param time       Generation time appended to the file name.
     * @return Path of the prototype js file.
     */
    public static String getPrototypeOutput(final String outputBase, final Long time) {
        // No separator is added, so outputBase needs a trailing one. For example "out/" and
        // 1700000000000 give "out/resources/prototype-1700000000000.js". A null time is appended
        // as "null".
        final StringBuilder output = new StringBuilder(outputBase);
        output.append("resources/");
        output.append("prototype-");
        output.append(time);
        output.append(".js");

        return output.toString();
    }
}
