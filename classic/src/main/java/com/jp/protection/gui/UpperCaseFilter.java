/*
 * Upper-cases text typed or pasted into a serial field, then hands every edit to the formatter's
 * own filter so its mask checks run on the upper-cased text.
 */
package com.jp.protection.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that upper-cases inserted text before passing it to a delegate.
 */
class UpperCaseFilter
    extends DocumentFilter {
  /**
   * The filter the formatter would otherwise use; each edit ends here.
   */
  private final DocumentFilter delegate;
  private final SerialMaskFormatter formatter;

  UpperCaseFilter(SerialMaskFormatter formatter, DocumentFilter delegate) throws
      BadLocationException {
    super();
    this.formatter = formatter;
    this.delegate = delegate;
  }

  public void insertString(DocumentFilter.FilterBypass fb, int offset,
                           String text, AttributeSet attr) throws BadLocationException {
    // Null text is passed on as is; for example "ab-1" reaches the delegate as "AB-1".
    delegate.insertString(fb, offset, (text != null ? text.toUpperCase() : text),
                          attr);
  }

  public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws
      BadLocationException {
    // Removals carry no text, so nothing needs converting.
    delegate.remove(fb, offset, length);
  }

  public void replace(DocumentFilter.FilterBypass fb, int offset, int length,
                      String text, AttributeSet attr) throws BadLocationException {
    delegate.replace(fb, offset, length, (text != null ? text.toUpperCase() : text),
                     attr);
  }
}
