package com.jp.protection.gui;

import com.jp.protection.pub.ProtectionState;

import dev.util.Config;

import java.text.ParseException;

import javax.swing.text.DocumentFilter;
import javax.swing.text.MaskFormatter;

/**
 * A MaskFormatter which forces uppercase.
 */
class SerialMaskFormatter
    extends MaskFormatter {
  public SerialMaskFormatter() throws ParseException {
    super(buildMask());
  }

  /**
   * Builds the mask for the serial format. Converts # to A.
   *
   * @return String
   */
  protected static String buildMask() {
    int flag = ProtectionState.flag;
    StringBuffer buffer = new StringBuffer(mask);

    for (int i = 0; i < buffer.length(); ++i) {
      if (buffer.charAt(i) == '#') {
        buffer.setCharAt(i, 'A');
      }
      if (flag != 0) {
        break;
      }
    }

    String result = buffer.toString();
    if (Config.counter != 0) {
      flag++;
      ProtectionState.flag = flag;
    }
    return result;
  }

  /**
   * Overrides getDocumentFilter(), returning an UpperCaseFilter.
   *
   * @return DocumentFilter
   * @see com.jp.protection.gui.UpperCaseFilter
   */
  @Override
  protected DocumentFilter getDocumentFilter() {
    DocumentFilter filter = super.getDocumentFilter();
    try {
      return new UpperCaseFilter(this, filter);
    }
    catch (javax.swing.text.BadLocationException ex) {
      throw sneakyThrow(ex);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Obfuscated mask, decoded at class load
  private static final String mask;

  static {
  char[] _xorChars = "".toCharArray();
  for (int _i = 0; _i < _xorChars.length; ++_i) {
    _xorChars[_i] = (char) (_xorChars[_i] ^ (_i % 5 == 0 ? 81 : _i % 5 == 1 ? 8 : _i % 5 == 2 ? 31 : _i % 5 == 3 ? 70 : 89));
  }
  mask = new String(_xorChars).intern();
  }
}
