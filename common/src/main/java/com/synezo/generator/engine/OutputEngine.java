package com.synezo.generator.engine;

import com.synezo.util.file.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;

import org.stringtemplate.v4.ST;

/**
 * Writes the templates that the template-system controllers build. Each template names its own
 * file in its "output" attribute (GenericController.OUTPUT); the file is created with its folders
 * and overwritten, and the template is written through a ContextWriter, which trims the lines
 * when optimizing.
 */
public class OutputEngine {

    /** the template attribute holding the output file */
    private static final String OUTPUT = "output";

    protected final transient Boolean optimize;

    public OutputEngine(final Boolean optimize) {
        this.optimize = optimize;
    }

    public void write(final ST context) throws GeneratorException {
        final Object output = context.getAttribute(OUTPUT);
        if (output == null) {
            throw new GeneratorException("no output for " + context.getName(), GeneratorException.ExceptionType.PATH_ERROR);
        }
        Writer writer = null;
        try {
            final File file = new File(output.toString());
            if (!file.exists()) {
                FileUtils.deepCreateFile(file);
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));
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
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // a write that succeeded is not reported as failed
                }
            }
        }
    }
}
