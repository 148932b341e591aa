/*
 * Supplies fixed relative locations for the review output, replacing the paths given to the
 * constructor.
 */
package com.synezo.generator.application.review;

import com.synezo.generator.engine.GeneratorPaths;

/**
 * Generator paths used by the review generator.
 *
 */
public class ReviewEngine extends GeneratorPaths {


  /**
   * Creates a {@link ReviewEngine}.
   */
  public ReviewEngine(final String commonDir, final String cachePath, final String tempPath) {
    super(commonDir, cachePath, tempPath);
  }

  /**
   * Ignores the constructor arguments and sets every path to a fixed relative value; toolsPath is
   * built from commonDir, giving ./resources/jim/.
   */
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

  /**
   * subScreen is unboxed, so it must not be null; true gives a path three levels up.
   */
  @Override
  public String getCommonDir(Boolean subScreen) {
    if (subScreen) {
      return "../../../";
    } else {
      return commonDir;
    }
  }

  /**
   * Builds the prototype script path relative to the given directory.
   */
  public static String buildPrototypeScriptPath(final String basePath, final Long timestamp) {
    // No separator is added, so basePath should end with one: base out/ and timestamp 42 give
    // out/review/prototype-42.js.
    StringBuilder builder = new StringBuilder(basePath);

    builder.append("review/");
    builder.append("prototype-");
    builder.append(timestamp);
    builder.append(".js");

    return builder.toString();
  }
}
