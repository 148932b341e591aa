/*
 * Contract for sending a rendered template to a path, with the output choosing whether to append.
 */
package com.synezo.generator.engine.output;

import java.io.IOException;

import org.stringtemplate.v4.ST;

public interface TemplateOutput {

    public static final String ENCODING = "UTF-8";

    public Boolean isAppend();

    public void write(String outputPath, ST template) throws IOException;
}
