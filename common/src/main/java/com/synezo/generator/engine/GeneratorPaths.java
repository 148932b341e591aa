package com.synezo.generator.engine;

import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.util.file.FileUtils;

/**
 * holds the paths needed during the generation process.
 **/
public abstract class GeneratorPaths {

	/**
	 * Each constant ends with "/", so they can be joined directly. Example: "/out/" +
	 * RESOURCES_DIR + JIM_DIR gives "/out/resources/jim/", which only works when the base path
	 * ends with a separator.
	 */
	public static final String RESOURCES_DIR = "resources/";
	public static final String REVIEW_DIR = "review/";
	public static final String JIM_DIR = "jim/";
	public static final String CSS_DIR = "css/";
	public static final String IMAGES_DIR = "images/";
	public static final String SLICES_DIR = "slices/";
	public static final String FONTS_DIR = "fonts/";
	public static final String AUDIO_DIR = "audio/";
	public static final String HTML_DIR = "html/";
	public static final String SCREENS_DIR = "screens/";
	public static final String TEMPLATES_DIR = "templates/";
	public static final String SCENARIOS_DIR = "scenarios/";
	public static final String MASTERS_DIR = "masters/";
	public static final String JAVASCRIPT_DIR = "javascript/";
	public static final String COMMENTS_DIR = "comments/";
	public static final String COMMENT_ATTACHMENTS_DIR = "comments/attachments/";
	public static final String EXTERNAL_DIR = "external/";
	public static final String EXTERNAL_DOCUMENTS_DIR = "external/documents/";
	public static final String EXTERNAL_WEBSITES_DIR = "external/websites/";
	public static final String INCLUDES_DIR = "includes/";
	public static final String MOBILE_DIR = "mobile/";
	public static final String EXTENSIONS_DIR = "extensions/";
	public static final String EXTERNAL_TOOL_SCRIPT = "external_tool.js";

	/** the folder where the application needs to be output */
	public transient String outputPath;

	/** the folder where user resources are stored */
	public transient String apiPath;

	/** the installation path */
	public transient String installPath;

	/** the jim resources installation path */
	public transient String installJimPath;

	/** the jim resources output path */
	public transient String outputJimPath;

	/** the base path for common resources */
	public transient String commonDir;

	/** the path where the cache elements are stored */
	public transient String cachePath;

	/** the path where the temporary elements are stored */
	public transient String tempPath;
	/** the path where the projects data are stored */
	public transient String dataPath;
	/** the path where log are stored */
	public transient String logPath;

	/** the path where web tools are stored */
	public transient String toolsPath;

	/** scripts path */
	public transient String scriptsPath;
	

	/**
	 * Creates an instance of GeneratorPaths
	 * 
	 * @param _apiPath
	 *            the url where the prototype resources are stored
	 * @param _installPath
	 *            the installation path
	 * @param _outputPath
	 *            the output path
	 */
	public GeneratorPaths(final String _apiPath, final String _installPath,
			final String _outputPath) {

		this.apiPath = FileUtils.correctSeparators(_apiPath);
		this.installPath = FileUtils.correctSeparators(_installPath);
		this.outputPath = FileUtils.correctSeparators(_outputPath);
		this.installJimPath = this.installPath + RESOURCES_DIR + JIM_DIR;
		this.outputJimPath = this.outputPath + RESOURCES_DIR + JIM_DIR;

		// init runs inside this constructor, after the five fields above are set and before
		// subclass field initializers run. Any value init writes to a subclass field that has an
		// initializer is overwritten afterwards.
		this.init();
	}

	/**
	 * initializes the storage with the subdirectory paths
	 */
	public abstract void init();

	/**
	 * Example: ("/c/", "a.png") gives "/c/images/a.png". A null or empty id gives the relative
	 * fallback "resources/jim/images/common/cross.svg", which ignores _apiPath.
	 */
	public static final String imagePath(final String _apiPath,
			final String _id) {
		final StringBuilder sb = new StringBuilder();
		if (_id != null && !_id.isEmpty()) {
			sb.append(_apiPath);
			sb.append(IMAGES_DIR);
			sb.append(_id);
		} else {
			sb.append(RESOURCES_DIR + JIM_DIR + IMAGES_DIR + "common/");
			sb.append("cross.svg");
		}
		return sb.toString();
	}

	public final String imagePath(final String _id) {
		// Resolves against commonDir, not apiPath.
		return imagePath(this.commonDir, _id);
	}

	/**
	 * The compressed flag is ignored here and commonDir is always returned.
	 */
	public String getCommonDir(Boolean compressed) {
		return this.commonDir;
	}

	/**
	 * Builds a simulationdatapath. <br>
	 * Path: <i>_path/review/simulationdata-_timestamp.js <i>
	 * 
	 * @param _path
	 * @param _timestamp
	 */
	public static String simulationDataPath(final String _path,
			final Long _timestamp) {
		// Example: ("/out/", 42L) gives "/out/review/simulationdata-42.js". The "simulationdata-"
		// prefix is what cleanReviewFiles matches.
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(REVIEW_DIR);
		sb.append("simulationdata-");
		sb.append(_timestamp);
		sb.append(".js");
		return sb.toString();
	}

	/**
	 * Builds a lookupPath. <br>
	 * Path: <i>_path/review/lookup-_timestamp.js <i>
	 * 
	 * @param _path
	 * @param _timestamp
	 */
	public static String lookupPath(final String _path, final Long _timestamp) {
		// The "lookup-" prefix is what cleanReviewFiles deletes at the start of each run.
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(REVIEW_DIR);
		sb.append("lookup-");
		sb.append(_timestamp);
		sb.append(".js");
		return sb.toString();
	}

	/**
	 * Builds a slicesPath. <br>
	 * Path: <i>_path/review/slices-_timestamp.js <i>
	 * 
	 * @param _path
	 * @param _timestamp
	 */
	public static String slicesPath(final String _path, final Long _timestamp) {
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(REVIEW_DIR);
		sb.append("slices-");
		sb.append(_timestamp);
		sb.append(".js");
		return sb.toString();
	}

	/**
	 * Returns the canvas path from the API
	 * 
	 * @param _canvas
	 *            the canvas to get the path from
	 * @return the canvas path
	 */
	public static final String canvasPath(final ICanvas _canvas) {
		// A null canvas gives "". A template with id "t1" gives "templates/t1".
		return _canvas == null ? "" : canvasDirName(_canvas)
				+ _canvas.getApiId();
	}

	public static final String scenarioPath(final IScenario _scenario) {
		return _scenario == null ? "" : SCENARIOS_DIR + _scenario.getApiId();
	}

	/**
	 * Builds a canvas file path. <br>
	 * Path: <i>_path/review/canvasDir/canvasId <i>
	 * 
	 * @param _path
	 * @param _timestamp
	 */
	public static String canvasFilePath(final String _path,
			final ICanvas _canvas, final Long _timestamp) {
		// Builds the same path as canvasReviewPath.
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(REVIEW_DIR);
		sb.append(canvasDirName(_canvas));
		sb.append(_canvas.getApiId());
		return sb.toString();
	}

	/**
	 * Builds a path that includes the timestamp. <br>
	 * Path: <i>_path/review/canvasDir/canvasId/_fileName-_timestamp <i>
	 * 
	 * @param _path
	 * @param _canvas
	 * @param _fileName
	 * @param _timestamp
	 */
	public static String canvasVersionPath(final String _path,
			final ICanvas _canvas, final String _fileName,
			final Long _timestamp) {
		// Example: ("/out/", screen "s1", "data", 7L) gives "/out/review/screens/s1/data-7".
		final StringBuilder sb = new StringBuilder();
		sb.append(canvasReviewPath(_path, _canvas) + "/");
		sb.append(_fileName);
		sb.append("-");
		sb.append(_timestamp);

		return sb.toString();
	}

	public static String canvasReviewPath(final String _path,
			final ICanvas _canvas) {
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(REVIEW_DIR);
		sb.append(canvasDirName(_canvas));
		sb.append(_canvas.getApiId());
		return sb.toString();
	}

	public static String cssIncludePath(final String _path, final String extras,
			final Long _timestamp) {
		// extras goes between _path and "includes/". Example: ("/out/", "review/", 5L) gives
		// "/out/review/includes/include-5.css".
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(extras);
		sb.append(INCLUDES_DIR);
		sb.append("include-");
		sb.append(_timestamp);
		sb.append(".css");
		return sb.toString();
	}

	public static String scaleCssPath(final String _path,
			final Long _timestamp) {
		// The scale CSS goes under review/, while the scale JS below goes under resources/.
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(REVIEW_DIR);
		sb.append("scale-");
		sb.append(_timestamp);
		sb.append(".css");
		return sb.toString();
	}

	public static String scaleJsPath(final String _path,
			final Long _timestamp) {
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(RESOURCES_DIR);
		sb.append("scale-");
		sb.append(_timestamp);
		sb.append(".js");
		return sb.toString();
	}

	public static String jsIncludePath(final String _path, final String extras,
			final Long _timestamp) {
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(extras);
		sb.append(INCLUDES_DIR);
		sb.append("include-");
		sb.append(_timestamp);
		sb.append(".js");
		return sb.toString();
	}

	public static String externalToolsPath(final String _path,
			final Long _timestamp) {
		// The file name is always "external_tools.js" and carries no timestamp.
		final StringBuilder sb = new StringBuilder(_path);
		sb.append(RESOURCES_DIR);
		sb.append("external_tools");
		sb.append(".js");
		return sb.toString();
	}

	/** returns the directory name of the canvases */
	private static final String canvasDirName(final ICanvas _canvas) {
		// The order of checks decides the folder when a canvas matches more than one type.
		// Template wins, then scenario, then master. Anything else, including null, goes to
		// "screens/".
		final String dir;
		if (_canvas instanceof ITemplate) {
			dir = TEMPLATES_DIR;
		} else if (_canvas instanceof IScenario) {
			dir = SCENARIOS_DIR;
		} else if (_canvas instanceof IMaster) {
			dir = MASTERS_DIR;
		} else {
			dir = SCREENS_DIR;
		}

		return dir;
	}
}
