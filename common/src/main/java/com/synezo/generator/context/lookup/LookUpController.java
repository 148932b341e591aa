/*
 * Renders the "LookUp" template with the generable canvases and scenarios and writes the result to
 * one of two timestamped paths. getOutputStrategy and generate share the appendJs flag.
 * getOutputStrategy reads it from the context and builds a SynchronizedFileOutput with it and the
 * prettify flag. generate then uses it to choose between the prototype script path and the lookup
 * path.
 */
package com.synezo.generator.context.lookup;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.application.review.ReviewEngine;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.output.SynchronizedFileOutput;
import com.synezo.generator.engine.output.TemplateOutput;
import com.synezo.generator.utils.PropertyType;

import org.stringtemplate.v4.ST;

public class LookUpController extends ContextController {
	private final static String groupFile = "com/synezo/generator/context/lookup/LookUp.stg";
	private final static String templateName = "LookUp";
	private final static String canvasesKey = "canvases";
	private final static String scenariosKey = "scenarios";
	
	/**
	 * Holds the APPENDJS property. It is assigned only in getOutputStrategy and is read later by
	 * generate.
	 */
	private transient Boolean appendJs;
	
	public LookUpController(ApplicationContext context) {
		super(context);
		
		templateGroup.registerRenderer(String.class, new StringRenderer());
	}

	@Override
	protected String getGroupURL() {
		return groupFile;
	}
	
	@Override
	protected TemplateOutput getOutputStrategy() {
		final Boolean prettify = context.getProperty(Boolean.class, PropertyType.PRETTIFY);
		appendJs = context.getProperty(Boolean.class, PropertyType.APPENDJS);
		return new SynchronizedFileOutput(prettify, appendJs);
	}
	
	@Override
	public boolean canExecute() {
		return true;
	}

	@Override
	public void generate() throws GeneratorException {
		String path;
		// Unboxing appendJs throws NullPointerException if getOutputStrategy has not run yet, or
		// if the APPENDJS property was null.
		if ( appendJs )
			path = ReviewEngine.buildPrototypeScriptPath(outputConfig.outputPath, context.getTimestamp());
		else 
			path = GeneratorPaths.lookupPath(outputConfig.outputPath, context.getTimestamp());
		
		final ST lookupTemplate = templateGroup.getInstanceOf(templateName);

		// Both lists are fetched with the same false argument to the base-class getters.
		lookupTemplate.add(canvasesKey, this.getGenerableCanvases(false));
		lookupTemplate.add(scenariosKey, this.getGenerableScenarios(false));
		
		outputWriter.write(path, lookupTemplate, outputStrategy);
	}
}
