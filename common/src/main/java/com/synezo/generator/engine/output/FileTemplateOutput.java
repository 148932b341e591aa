/*
 * Writes a rendered template to a file as UTF-8, creating the file first if needed. Subclasses
 * steer it through isAppend (which decides append versus truncate) and through the protected
 * helpers toFile and writeTemplate; createWriter picks the StringTemplate writer from the
 * indentation flag.
 */
package com.synezo.generator.engine.output;

import com.synezo.util.file.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.stringtemplate.v4.NoIndentWriter;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STWriter;

public class FileTemplateOutput implements TemplateOutput {

    protected final transient Boolean indentEnabled;

    public FileTemplateOutput(Boolean indentEnabled) {
        this.indentEnabled = indentEnabled;
    }

    @Override
    public Boolean isAppend() {
        return Boolean.FALSE;
    }

    @Override
    public void write(String outputPath, ST template) throws IOException {
        writeTemplate(toFile(outputPath), template);
    }

    /**
     * Creates a missing file through FileUtils.deepCreateFile and leaves an existing one
     * untouched; truncation happens only later when the stream opens.
     */
    protected File toFile(String outputPath) throws IOException {
        final File file = new File(outputPath);
        if (!file.exists()) {
            FileUtils.deepCreateFile(file);
        }
        return file;
    }

    /**
     * The stream opens in append mode exactly when isAppend is true; the finally block closes it
     * even if rendering fails.
     */
    protected void writeTemplate(File file, ST template) throws IOException {
        final Writer out = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file, 
                isAppend()), StandardCharsets.UTF_8));
        try {
            template.write(createWriter(out));
            out.flush();
        } finally {
            out.close();
        }
    }

    protected STWriter createWriter(Writer out) {
        STWriter writer;
        // Because indentEnabled is true in this branch, the writer is built with
        // preserveWhitespace true, so its trimming branch is not used from here.
        if (indentEnabled) {
            writer = new TrimmingIndentWriter(out, indentEnabled);
        } else {
            writer = new NoIndentWriter(out);
        }
        return writer;
    }
}
