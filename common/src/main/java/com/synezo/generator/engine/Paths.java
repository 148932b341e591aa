package com.synezo.generator.engine;

import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.util.file.FileUtils;

/**
 * the Paths structure holds the paths of the folders related with their views
 * <p/>
 */
public abstract class Paths {

    /** Generator corresponding folders */
    // Resources
    public static final String FOLDER_RESOURCES = "resources/";
    /**
     * Every folder constant ends with "/" so they concatenate directly. For example, PIE_PATH is
     * "resources/_jim/javascript/PIE.htc".
     */
    public static final String FOLDER_APPLICATION = "_jim/";
    public static final String FOLDER_CSS = "css/";
    public static final String FOLDER_IMAGES = "images/";
    public static final String FOLDER_FONTS = "fonts/";
    public static final String FOLDER_APPICON = "appIcon/";
    // HTML
    public static final String FOLDER_HTML = "html/";
    public static final String FOLDER_SCREENS = "screens/";
    public static final String FOLDER_TEMPLATES = "templates/";
    public static final String FOLDER_SCENARIOS = "scenarios/";
    public static final String FOLDER_MASTERS = "masters/";
    public static final String FOLDER_JAVASCRIPT = "javascript/";
    public static final String FOLDER_COMMENTS = "comments/";
    /**
     * These constants already include their parent folder, so they must not be prefixed with
     * FOLDER_COMMENTS or FOLDER_EXTERNAL again.
     */
    public static final String FOLDER_ATTACHMENTS = "comments/attachments/";
    public static final String FOLDER_EXTERNAL = "external/";
    public static final String FOLDER_DOCUMENTS = "external/documents/";
    public static final String FOLDER_WEBSITES = "external/websites/";
    public static final String FOLDER_INCLUDES = "includes/";
    public static final String FOLDER_MOBILE = "mobile/";
    public static final String FOLDER_EXTENSIONS = "extensions/";
    /** PIE file name */
    public static final String PIE_PATH = FOLDER_RESOURCES + FOLDER_APPLICATION + FOLDER_JAVASCRIPT + "PIE.htc";
    public static final String CHROME_EXTENSION = "synezo_extension.crx";
    public static final String EXTERNAL_TOOL = "external_tool.js";

    /** output path */
    public transient String output;
    /** project path */
    public transient String project;
    /** installation path */
    public transient String install;
    /** resources path */
    public transient String resources;
    /** output resources path */
    public transient String outputResources;
    /** base path */
    public transient String base;
    /** css min file path */
    public transient String cssMinFile;
    /** js min file path */
    public transient String jsMinFile;
    /** HTML folder path */
    public transient String folderHTML;

    /** resources reference */
    public transient String resourcesReference;
    /** css resources Reference */
    public transient String cssResourcesReference;

    /**
     * the Paths structure holds the paths of the folders related with their views
     *
     * @param projectPath
     *            project path
     * @param installPath
     *            installation path
     * @param outputPath
     *            output path
     */
    public Paths(final String projectPath, final String installPath, final String outputPath) {
        this.project = FileUtils.correctSeparators(projectPath);
        this.install = FileUtils.correctSeparators(installPath);
        this.output = FileUtils.correctSeparators(outputPath);
        // install and output are joined without a separator, so they must end with one. For
        // example, "/opt/app/" gives "/opt/app/resources/_jim/". If this.install is null,
        // String.valueOf yields the text "null" rather than throwing.
        this.resources = new StringBuilder(String.valueOf(this.install)).append(FOLDER_RESOURCES)
                .append(FOLDER_APPLICATION).toString();
        this.outputResources = new StringBuilder(String.valueOf(this.output)).append(FOLDER_RESOURCES)
                .append(FOLDER_APPLICATION).toString();
        // Called last, so overrides can use project, install, output, resources and
        // outputResources. Subclass fields are not yet initialized at this point.
        setApplicationPaths();
    }

    /** setsApplicationPaths */
    public abstract void setApplicationPaths();

    /**
     * get the image path using the prefix and path variable
     *
     * @param prefix
     *            , prefix for the image path
     * @param path
     *            , image path
     * @return String image path, empty when path is null
     */
    public final static String getImagePath(final String prefix, final String path) {
        // A null path yields "" and ignores the prefix. A null prefix with a non-null path appends
        // the text "null". Example: "../" with "logo.png" gives "../images/logo.png".
        final StringBuilder imgPath = new StringBuilder();
        if (path != null) {
            imgPath.append(prefix);
            imgPath.append(FOLDER_IMAGES);
            imgPath.append(path);
        }
        return imgPath.toString();
    }

    public final String getImagePath(final String imagePath) {
        return getImagePath(this.base, imagePath);
    }

    /**
     * The flag is ignored here and base is always returned; subclasses may override.
     */
    public String getImagePathPrefix(final Boolean isNoEventRule) {
        return this.base;
    }

    /**
     * return the file path for the simulation data output
     *
     * @param date
     *            corresponding output date
     *
     * @return String data out path
     */
    public static String getDataOutput(final String outputBase, final Long date) {
        // A null date is appended as "null". Example: "out/" with 42 gives
        // "out/resources/simulationdata-42.js".
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(FOLDER_RESOURCES);
        output.append("simulationdata-");
        output.append(date);
        output.append(".js");
        return output.toString();
    }

    /**
     * return the file path for the lookup output
     *
     * @param date
     *            corresponding output date
     * @return String lookup out path
     */
    public static String getLookUpOutput(final String outputBase, final Long date) {
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(FOLDER_RESOURCES);
        output.append("lookup-");
        output.append(date);
        output.append(".js");
        return output.toString();
    }

    /**
     * return the file path for the fonts face output
     *
     * @param date
     *            corresponding output date
     * @return String fonts out path
     */
    public static String getFontFaceOutput(final String outputBase, final Long date) {
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(FOLDER_RESOURCES);
        output.append("fonts-");
        output.append(date);
        output.append(".css");
        return output.toString();
    }

    /**
     * return the relative URL of a canvas
     *
     * @param canvas
     *            canvas
     * @return String canvas URL, empty when canvas is null
     */
    public final static String getCanvasURL(final ICanvas canvas) {
        // Null gives "". Otherwise the folder comes from the canvas kind, e.g. a screen with id
        // "s1" gives "screens/s1".
        return (canvas == null) ? "" : getCanvasFolder(canvas) + canvas.getApiId();
    }

    /**
     * return the relative URL of a scenario
     *
     * @param scenario
     *            scenario
     * @return String scenario URL, empty when scenario is null
     */
    public final static String getScenarioURL(final IScenario scenario) {
        return (scenario == null) ? "" : FOLDER_SCENARIOS + scenario.getApiId();
    }

    /**
     * return the file path for a canvas output
     *
     * @param canvas
     *            corresponding output par
     * @param date
     *            corresponding output date
     * @return StringBuilder canvas output path
     */
    public static StringBuilder getCanvasOutput(final String outputBase, final ICanvas canvas, final Long date) {
        // Unlike getCanvasURL, a null canvas is not handled. No extension is added; the
        // StringBuilder is returned so callers can append one. Example: "out/", screen "s1", 42
        // gives "out/resources/screens/s1-42".
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(FOLDER_RESOURCES);
        output.append(getCanvasFolder(canvas));
        output.append(canvas.getApiId());
        output.append("-");
        output.append(date);
        return output;
    }

    /**
     * return the file path for a scenario output
     *
     * @param canvas
     *            corresponding output scenario
     * @param date
     *            corresponding output date
     * @return StringBuilder scenario output path
     */
    public static StringBuilder getScenarioOutput(final String outputBase, final IScenario canvas, final Long date) {
        // Same layout as getCanvasOutput, always under scenarios/.
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(FOLDER_RESOURCES);
        output.append(FOLDER_SCENARIOS);
        output.append(canvas.getApiId());
        output.append("-");
        output.append(date);
        return output;
    }

    /**
     * return the File path for a style element that contains all included styles
     *
     * @param date
     *            corresponding output date
     * @return String format css include output
     */
    public static String getIncludeStyleOutput(final String outputBase, final String folderHTML, final Long date) {
        // Include files sit under folderHTML, not FOLDER_RESOURCES. The .css, -ie.css, -ie8.css
        // and .js variants share the "include-<date>" stem.
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(folderHTML);
        output.append(FOLDER_INCLUDES);
        output.append("include-");
        output.append(date);
        output.append(".css");
        return output.toString();
    }

    /**
     * return the File path for a style element that contains the scale styles
     *
     * @param date
     *            corresponding output date
     * @return String format css scale output
     */
    public static String getScaleStyleOutput(final String outputBase, final Long date) {
        // Shares the "scale-<date>" stem with getScaleOutput; only the extension differs.
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(FOLDER_RESOURCES);
        output.append("scale-");
        output.append(date);
        output.append(".css");
        return output.toString();
    }

    /**
     * return the File path for the scale script
     *
     * @param date
     *            corresponding output date
     * @return String format js scale output
     */
    public static String getScaleOutput(final String outputBase, final Long date) {
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(FOLDER_RESOURCES);
        output.append("scale-");
        output.append(date);
        output.append(".js");
        return output.toString();
    }

    /**
     * return the File path for a style element that contains all included IE styles
     *
     * @param date
     *            corresponding output date
     * @return String format css include output
     */
    public static String getIncludeStyleIEOutput(final String outputBase, final String folderHTML, final Long date) {
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(folderHTML);
        output.append(FOLDER_INCLUDES);
        output.append("include-");
        output.append(date);
        output.append("-ie.css");
        return output.toString();
    }

    public static String getIncludeStyleIE8Output(final String outputBase, final String folderHTML, final Long date) {
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(folderHTML);
        output.append(FOLDER_INCLUDES);
        output.append("include-");
        output.append(date);
        output.append("-ie8.css");
        return output.toString();
    }

    /**
     * return the File path for a script element that contains all include scripts
     *
     * @param date
     *            corresponding output date
     * @return String format js include output
     */
    public static String getIncludeScriptOutput(final String outputBase, final String folderHTML, final Long date) {
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(folderHTML);
        output.append(FOLDER_INCLUDES);
        output.append("include-");
        output.append(date);
        output.append(".js");
        return output.toString();
    }

    /**
     * return the File path for the external tools script; the date is not part of the name
     *
     * @param date
     *            corresponding output date
     * @return String format js external tools output
     */
    public static String getExternalToolsScriptOutput(final String outputBase, final Long date) {
        final StringBuilder output = new StringBuilder(outputBase);
        output.append(FOLDER_RESOURCES);
        output.append("external_tools");
        output.append(".js");
        return output.toString();
    }

    /**
     * get the canvas folder depending on the canvas
     *
     * @return String folder canvas
     */
    private final static String getCanvasFolder(final ICanvas canvas) {
        final String folder;
        // ITemplate is checked first, so a canvas implementing both ITemplate and IMaster goes to
        // templates/. Anything else goes to screens/.
        if (canvas instanceof ITemplate) {
            folder = FOLDER_TEMPLATES;
        } else if (canvas instanceof IMaster) {
            folder = FOLDER_MASTERS;
        } else {
            folder = FOLDER_SCREENS;
        }
        return folder;
    }
}
