package com.jp.protection.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.MaskFormatter;

/**
 * The document filter of an alphanumeric mask formatter: typed letters are taken in upper case,
 * then the formatter's own filter places them in the mask.
 */
class FocusFilterManager extends DocumentFilter {

    private final DocumentFilter filter;

    FocusFilterManager(MaskFormatter formatter, DocumentFilter filter) {
        this.filter = filter;
    }

    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
            throws BadLocationException {
        filter.insertString(fb, offset, upperCase(text), attrs);
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        filter.replace(fb, offset, length, upperCase(text), attrs);
    }

    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
        filter.remove(fb, offset, length);
    }

    private static String upperCase(String text) {
        return text != null ? text.toUpperCase() : null;
    }
}
