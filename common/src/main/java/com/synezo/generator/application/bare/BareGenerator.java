package com.synezo.generator.application.bare;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.css.CssController;
import com.synezo.generator.context.css.CssControllerIE;
import com.synezo.generator.context.event.EventController;
import com.synezo.generator.context.view.ViewControllerBare;
import com.synezo.generator.engine.Generator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.PostProcess;
import com.synezo.generator.utils.ApplicationType;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.IPrototype;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Bare variant of the generator: it builds the bare paths (BarePaths' values as GeneratorPaths for
 * the ApplicationContext), the bare view controller and a plain PostProcess over BarePaths.
 */
public final class BareGenerator extends Generator {

	public BareGenerator(IPrototype prototype, String install, String output, Boolean optimize) throws GeneratorException {
		super(prototype, install, output, optimize, Boolean.FALSE);
	}

	/**
	 * The script is stored on the application context before generation starts, so it is already in
	 * place for the whole run.
	 */
	public void startGeneration(TestScript script) throws GeneratorException {
		getContext().putProperties(Collections.singletonMap(PropertyType.TESTSCRIPT, script));
		super.startGeneration();
	}

	@Override
	protected Map<PropertyType, Object> getProperties(Boolean optimize) {
		return Collections.singletonMap(PropertyType.OPTIMIZED, optimize);
	}

	@Override
	protected ApplicationType getType() {
		return ApplicationType.BARE;
	}

	@Override
	protected List<ContextController> getContextControllers(ApplicationContext context) {
		// The page and the per-canvas .css, -ie.css and .js files its includes name.
		return Arrays.asList(new ViewControllerBare(context), new CssController(context), new CssControllerIE(context),
				new EventController(context));
	}

	@Override
	protected GeneratorPaths getPaths(String prototoypePath, String installPath, String outputPath) {
		// The values of BarePaths under the GeneratorPaths names (base is commonDir, the minified
		// files cachePath/tempPath, the HTML folder logPath, resourcesReference toolsPath).
		return new GeneratorPaths(prototoypePath, installPath, outputPath) {
			@Override
			public void init() {
				commonDir = "../../";
				cachePath = "jim-bare-min.css";
				tempPath = "jim-bare-min.js";
				logPath = "test/";
				toolsPath = commonDir + "resources/" + "_jim/";
				scriptsPath = toolsPath + "css/";
			}
		};
	}

	@Override
	protected PostProcess buildPostProcess(ApplicationContext context) {
		final GeneratorPaths paths = context.getEngine();
		return new PostProcess(context.getPrototype(), context.getProperty(Boolean.class, PropertyType.OPTIMIZED),
				new BarePaths(paths.apiPath, paths.installPath, paths.outputPath));
	}
}
