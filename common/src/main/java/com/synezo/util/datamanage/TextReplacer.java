package com.synezo.util.datamanage;

/**
 * Replaces every occurrence of a literal piece of text, as the generator does when it escapes
 * strings for HTML and JavaScript output.
 */
public final class TextReplacer {

    private TextReplacer() {
    }

    /**
     * Returns text with each occurrence of target replaced by replacement, matched literally
     * (no regular expression), left to right.
     */
    public static String replace(final String text, final String target, final String replacement) {
        return text.replace(target, replacement);
    }
}
