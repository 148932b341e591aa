/*
 * A file output that can minify rendered HTML with HtmlCompressor before writing it, or hand the
 * template to the plain FileTemplateOutput path when compression is off. write and render share
 * one compressor, built lazily with fixed settings on first use.
 */
package com.synezo.generator.engine.output;

import com.googlecode.htmlcompressor.compressor.HtmlCompressor;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.stringtemplate.v4.ST;

public final class CompressedHtmlOutput extends FileTemplateOutput {

    private transient HtmlCompressor compressor = null;
    /**
     * Unboxed on every call, so it must not be null.
     */
    private final transient Boolean compressHtml;

    public CompressedHtmlOutput(Boolean indentEnabled, Boolean compressHtml) {
        super(indentEnabled);
        this.compressHtml = compressHtml;
    }
 
    @Override
    public void write(String outputPath, ST template) throws IOException {
        // The compressed text is written directly as one string, so createWriter and its
        // indentation and trimming are bypassed on this path.
        if (compressHtml) {
            String compressedHTML = getCompressor().compress(template.render());
            // If the compressor returns null, the template is rendered again through the normal
            // writer path.
            if (compressedHTML == null) {
                super.write(outputPath, template);
            } else {
                Writer out = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(toFile(outputPath), isAppend()), StandardCharsets.UTF_8));
                try {
                    out.write(compressedHTML);
                    out.flush();
                } finally {
                    out.close();
                }
            }
        } else {
            super.write(outputPath, template);
        }
    }

    /**
     * In-memory counterpart of write, used by GeneratorOutputService.render.
     */
    public String render(final ST template) {
        if (compressHtml) {
            return getCompressor().compress(template.render());
        } else {
            return template.render();
        }
    }

    /**
     * Settings: remove comments and runs of spaces, keep spaces between tags and attribute quotes,
     * shorten the doctype and boolean attributes, drop default script, style, link and form
     * attributes but not input ones, strip javascript: but not http or https, and leave inline CSS
     * and JavaScript uncompressed.
     */
    private HtmlCompressor getCompressor() {
        if (compressor == null) {
            compressor = new HtmlCompressor();
            compressor.setEnabled(true);

            compressor.setRemoveComments(true);
            compressor.setRemoveMultiSpaces(true);
            compressor.setRemoveIntertagSpaces(false);

            compressor.setRemoveQuotes(false);
            compressor.setSimpleDoctype(true);

            compressor.setRemoveScriptAttributes(true);
            compressor.setRemoveStyleAttributes(true);
            compressor.setRemoveLinkAttributes(true);
            compressor.setRemoveFormAttributes(true);
            compressor.setRemoveInputAttributes(false);

            compressor.setSimpleBooleanAttributes(true);

            compressor.setRemoveJavaScriptProtocol(true);
            compressor.setRemoveHttpProtocol(false);
            compressor.setRemoveHttpsProtocol(false);

            compressor.setCompressCss(false);
            compressor.setCompressJavaScript(false);
        }
        return compressor;
    }
}
