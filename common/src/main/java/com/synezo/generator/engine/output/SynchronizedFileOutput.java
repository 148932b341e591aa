/*
 * A file output whose append mode is set per instance; in append mode, writes to the same path are
 * serialized across every instance.
 */
package com.synezo.generator.engine.output;

import java.io.File;
import java.io.IOException;

import org.stringtemplate.v4.ST;

public class SynchronizedFileOutput extends FileTemplateOutput {

    private final transient Boolean append;
    // Canonical File instances used as per-file locks
    private static final WeakInternPool fileLocks = new WeakInternPool();

    public SynchronizedFileOutput(Boolean indentEnabled, Boolean append) {
        super(indentEnabled);
        this.append = append;
    }

    @Override
    public Boolean isAppend() {
        return append;
    }

    @Override
    public void write(String outputPath, ST template) throws IOException {
        // Only appends take the lock; overwriting writes go straight through the parent without
        // synchronization.
        if (isAppend()) {
            // The file is created before locking, so creation itself is not serialized.
            File file = toFile(outputPath);
            synchronized (fileLocks.intern(file)) {
                writeTemplate(file, template);
            }
        } else {
            super.write(outputPath, template);
        }
    }
}
