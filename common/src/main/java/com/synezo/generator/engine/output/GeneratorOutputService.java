/*
 * Wraps TemplateOutput calls for the generator. write turns the I/O failures of an output into
 * GeneratorException values tagged with likely causes, and render offers in-memory rendering for
 * the one output type that supports it.
 */
package com.synezo.generator.engine.output;

import static com.synezo.generator.engine.GeneratorException.ExceptionType.ACCESS_DENIED;
import static com.synezo.generator.engine.GeneratorException.ExceptionType.ENCODING_ERROR;
import static com.synezo.generator.engine.GeneratorException.ExceptionType.NO_FILE_FOUND;
import static com.synezo.generator.engine.GeneratorException.ExceptionType.PATH_ERROR;
import static java.util.Arrays.asList;

import com.synezo.generator.engine.GeneratorException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.stringtemplate.v4.ST;

public class GeneratorOutputService {
    
    /**
     * Writes the template to the given path through the given output.
     */
    public void write(final String outputPath, final ST template, final TemplateOutput out) throws GeneratorException {
        // FileNotFoundException and UnsupportedEncodingException are subclasses of IOException, so
        // their catches must stay above the general IOException one or they would never be
        // reached.
        try {
            out.write(outputPath, template);
        } catch (FileNotFoundException e) {
            // A missing file and a denied access both raise this exception, so both causes are
            // attached.
            throw new GeneratorException(e, asList(NO_FILE_FOUND, ACCESS_DENIED));
        } catch (SecurityException e) {
            // SecurityException is unchecked and arises from permission checks during file access.
            throw new GeneratorException(e, ACCESS_DENIED);
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(e, ENCODING_ERROR);
        } catch (IOException e) {
            throw new GeneratorException(e, asList(ACCESS_DENIED, PATH_ERROR));
        }
    }
    
    /**
     * Renders the template in memory; only compressed HTML outputs support it, others yield "ERROR".
     */
    public String render(final ST template, final TemplateOutput out) {
        String renderedTemplate = "ERROR";
        // The check is on the concrete class; a plain FileTemplateOutput or SynchronizedFileOutput
        // gets "ERROR" even though its template could render.
        if (out instanceof CompressedHtmlOutput) {             
                renderedTemplate = ((CompressedHtmlOutput) out).render(template);
        }
        return renderedTemplate;
    }
}
