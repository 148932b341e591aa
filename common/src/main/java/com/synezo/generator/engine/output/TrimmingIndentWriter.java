/*
 * An AutoIndentWriter that either passes text unchanged with the platform line separator, or
 * compacts output by trimming each written chunk and using an empty newline string.
 */
package com.synezo.generator.engine.output;

import java.io.IOException;
import java.io.Writer;

import org.stringtemplate.v4.AutoIndentWriter;

public final class TrimmingIndentWriter extends AutoIndentWriter {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private transient Boolean preserveWhitespace;

    public TrimmingIndentWriter(Writer out) {
        this(out, false);
    }

    public TrimmingIndentWriter(Writer out, Boolean preserveWhitespace) {
        // With trimming, the newline string is empty, so template line breaks vanish from the
        // output.
        super(out, preserveWhitespace ? LINE_SEPARATOR : "");
        this.preserveWhitespace = preserveWhitespace;
    }

    @Override
    public int write(String str) throws IOException {
        StringBuilder buf = new StringBuilder();

        if (preserveWhitespace) {
            buf.append(str);
        } else {
            int start = 0;
            int end = str.length();

            // Any character up to and including space counts as whitespace here, which includes
            // tabs, newlines and other control characters.
            while (start < end
                    && str.charAt(start) <= ' ') {
                start++;
            }

            while (start < end
                    && str.charAt(end - 1) <= ' ') {
                end--;
            }

            Boolean trimmed = false;
            // Trailing whitespace is collapsed to one space, while leading whitespace is dropped
            // entirely. Example: "  foo \n" gives start 2 and end 5, so "foo " is written; "bar  "
            // becomes "bar ".
            if (end < str.length()) {
                trimmed = true;
            }

            // A chunk that is all whitespace, such as "\t\n", ends with start past zero and end
            // unchanged, so it becomes "".
            if (start > 0 || trimmed) {
                buf.append(str.substring(start, end));
                if (trimmed) {
                    buf.append(" ");
                }
            } else {
                buf.append(str);
            }
        }

        return super.write(buf.toString());
    }
}
