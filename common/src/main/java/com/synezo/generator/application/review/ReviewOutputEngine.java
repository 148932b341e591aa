/*
 * Writes rendered StringTemplate output for the review application. When optimizing, templates
 * from the EventView and DataView groups are appended to one prototype.js under the output
 * resources folder; any other template goes through the parent OutputEngine. File errors become
 * GeneratorExceptions tagged with their likely causes.
 */
package com.synezo.generator.application.review;

import com.synezo.generator.engine.ContextWriter;
import com.synezo.generator.engine.Generator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.OutputEngine;
import com.synezo.generator.engine.Paths;
import com.synezo.util.file.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.stringtemplate.v4.ST;

public final class ReviewOutputEngine extends OutputEngine {

	private final transient Paths paths;

	public ReviewOutputEngine(Boolean optimize, Paths paths) {
		super(optimize);
		this.paths = paths;
	}

	/**
	 * When optimizing, the event and data templates are appended to the same
	 * JS file
	 */
	@Override
	public void write(ST context) throws GeneratorException {

		// The group that created the template, not the template itself, decides the branch; with
		// optimize false every template goes to super.
		if (optimize && (context.groupThatCreatedThisInstance.getName().equals("EventView") || context.groupThatCreatedThisInstance.getName().equals(
				"DataView"))) {

			BufferedWriter writer = null;
			try {
				File file = new File(paths.output + "resources/" + "prototype.js");
				// The file is created only when absent, so later calls add to the same file.
				if (!file.exists()) {
					FileUtils.deepCreateFile(file);
				}

				// The true flag opens in append mode, so each EventView or DataView template
				// follows what earlier writes left, encoded as UTF-8.
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));

				context.write(new ContextWriter(writer, this.optimize));
				writer.flush();
			} catch (FileNotFoundException e) {
				throw new GeneratorException(e, Arrays.asList(GeneratorException.ExceptionType.NO_FILE_FOUND, GeneratorException.ExceptionType.ACCESS_DENIED));
			} catch (SecurityException e) {
				throw new GeneratorException(e, GeneratorException.ExceptionType.ACCESS_DENIED);
			} catch (UnsupportedEncodingException e) {
				throw new GeneratorException(e, GeneratorException.ExceptionType.ENCODING_ERROR);
			} catch (IOException e) {
				throw new GeneratorException(e, Arrays.asList(GeneratorException.ExceptionType.ACCESS_DENIED, GeneratorException.ExceptionType.PATH_ERROR));
			} finally {
				// A close failure is only logged, so it does not hide an exception thrown above.
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Generator.LOG.error("error closing writer", e);
					}
				}
			}
		} else {
			super.write(context);
		}

	}
}
