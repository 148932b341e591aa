package com.synezo.generator.application.bare;

import com.synezo.generator.engine.Generator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.OutputEngine;
import com.synezo.generator.engine.Paths;
import com.synezo.generator.engine.PostProcess;
import com.synezo.prototyper.api.IPrototype;

/**
 * Bare variant of the generator: it builds BarePaths, a plain PostProcess and a plain
 * OutputEngine.
 */
public final class BareGenerator extends Generator {

	public BareGenerator(IPrototype prototype, String install, String output, Boolean optimize) throws GeneratorException {
		super(prototype, install, output, optimize);
	}

	/**
	 * The script is stored on the generator context before generation starts, so it is already in
	 * place for the whole run.
	 */
	public void startGeneration(TestScript script) throws GeneratorException {
		getGeneratorContext().setTestScript(script);
		super.startGeneration();
	}

	@Override
	protected Paths buildPaths(String prototoypePath, String installPath, String outputPath) {
		return new BarePaths(prototoypePath, installPath, outputPath);
	}

	@Override
	protected PostProcess buildPostProcess(Boolean optimize, Paths paths) {
		return new PostProcess(optimize, paths);
	}

	@Override
	protected OutputEngine buildOutputEngine(Boolean optimize) {
		return new OutputEngine(optimize);
	}
}
