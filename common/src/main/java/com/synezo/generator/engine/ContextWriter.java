package com.synezo.generator.engine;

import java.io.IOException;
import java.io.Writer;

import org.stringtemplate.v4.AutoIndentWriter;

/**
 * Class AutoIndentWriter with the trim 
 *
 */
public final class ContextWriter extends AutoIndentWriter {
    //====================================================
    //Constants
    //====================================================
    public static final String NEWLINE = System.getProperty("line.separator");
    
    //====================================================
    //Fields definition
    //====================================================
    private transient Boolean optimize;

    //====================================================
    //Constructors
    //====================================================
    /**
     * Create a new instance of the receiver.
     *
     * @param out the writer
     */
    public ContextWriter(final Writer out) {
        // Defaults to no optimizing, so lines end with the platform line separator and write
        // passes text through unchanged.
        this(out, false);
    }

    /**
     * Create a new instance of the receiver.
     *
     * @param out the writer
     * @param optimize the optimize flag
     */
    public ContextWriter(final Writer out, final Boolean optimize) {

        // When optimizing, no newline is written
        super(out, (optimize ? "" : NEWLINE));

        // Kept as a Boolean and unboxed in the ternary above and in write, so a null flag throws
        // NullPointerException.
        this.optimize = optimize;
    }

    /**
     * Write the string to the stream ommiting the whitespaces of the begin and the end (and replace with a space if there's 
     * some)
     *
     * @throws IOException
     */
    @Override
    public int write(final String str) throws IOException {

        StringBuilder output = new StringBuilder();

        if (this.optimize) {
            int begin = 0, end = str.length();

            // Any char at or below ' ' counts as whitespace (space, tab, CR, LF and other control
            // chars), the same rule String.trim uses.
            while (begin < end && str.charAt(begin) <= ' ') {
                begin++;
            }

            while (begin < end && str.charAt(end - 1) <= ' ') {
                end--;
            }

            // Only trailing whitespace is replaced by one space; leading whitespace is dropped.
            // For example, "  a \n" becomes "a ". An all-whitespace string becomes "" with no
            // space, because begin runs up to end and end is never moved.
            Boolean hasEndTrimmed = end < str.length();

            if ((begin > 0) || hasEndTrimmed) {
                output.append(str.substring(begin, end));

                // Add a space if we ommit any white line after trim
                if (hasEndTrimmed) {
                    output.append(" ");
                }
            } else {
                output.append(str);
            }
        } else {
            output.append(str);
        }

        return super.write(output.toString());
    }
}
