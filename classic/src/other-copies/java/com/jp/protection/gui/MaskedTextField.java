package com.jp.protection.gui;

import com.jp.protection.pub.ProtectionState;

import dev.gui.FormattedTextField;
import dev.util.Config;

import java.awt.Dimension;
import java.awt.Font;
import java.text.ParseException;

import javax.swing.JFormattedTextField;

/**
 * A text field which uses a MaskFormatter to force the input to upper case.
 */
public class MaskedTextField
    extends FormattedTextField {

  /**
   * Constructor.
   */
  public MaskedTextField() {
    super(createFormatter());
    int flag = ProtectionState.flag;

    setFont(new Font(decodedStrings[0], Font.PLAIN, 12));
    setFocusLostBehavior(JFormattedTextField.PERSIST);
    setColumns(decodedStrings[1].length());
    if (flag != 0) {
      Config.counter++;
    }
  }

  /**
   * Gets the text of this text field. If the text fails validation, NULL will
   * be returned instead.
   *
   * @return String
   */
  public String getValidatedText() {
    String val = null;

    if (isEditValid()) {
      try {
        commitEdit();
        val = (String)getValue();
      }
      catch (Exception e) {
      }
    }

    return val;
  }

  /**
   * Sets the text of this text field.
   * @param text String
   */
  public void setValidatedText(String text) {
    setValue(text);
  }

  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.width += 2;
    return dim;
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Factory helper method.
   *
   * @return SerialMaskFormatter
   */
  protected static SerialMaskFormatter createFormatter() {
    try {
      return new SerialMaskFormatter();
    }
    catch (ParseException ex) {
      ex.printStackTrace();
    }

    return null;
  }

  // Obfuscated string constants, decoded at class load
  private static final String[] decodedStrings;
  static {
  char[] _xorChars = "".toCharArray();
  for (int _i = 0; _i < _xorChars.length; ++_i) {
    _xorChars[_i] = (char) (_xorChars[_i] ^ (_i % 5 == 0 ? 127 : _i % 5 == 1 ? 61 : _i % 5 == 2 ? 59 : _i % 5 == 3 ? 101 : 91));
  }
  String[] _emptyString = new String[2];
  _emptyString[0] = new String(_xorChars).intern();
  _xorChars = "".toCharArray();
  for (int _i = 0; _i < _xorChars.length; ++_i) {
    _xorChars[_i] = (char) (_xorChars[_i] ^ (_i % 5 == 0 ? 127 : _i % 5 == 1 ? 61 : _i % 5 == 2 ? 59 : _i % 5 == 3 ? 101 : 91));
  }
  _emptyString[1] = new String(_xorChars).intern();
  decodedStrings = _emptyString;
  }
}
